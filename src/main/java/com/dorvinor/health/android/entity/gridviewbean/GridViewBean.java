/*
 * Serializable holder pairing a String foodid with two ints, position and requestPage, each read
 * and written through plain accessors. The ints default to 0 and foodid to null until set.
 */
package com.dorvinor.health.android.entity.gridviewbean;

import java.io.Serializable;

public class GridViewBean implements Serializable{

	
	private String foodid;
	
	private int position;
	
	private int requestPage;
	
	public int getRequestPage() {
		return requestPage;
	}

	public void setRequestPage(int requestPage) {
		this.requestPage = requestPage;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getFoodid() {
		return foodid;
	}

	public void setFoodid(String foodid) {
		this.foodid = foodid;
	}

}
