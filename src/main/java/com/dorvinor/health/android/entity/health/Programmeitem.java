/*
 * Holds one programme item as eight string fields, among them ids, pictures and a calorie value,
 * plus an int number.
 */
package com.dorvinor.health.android.entity.health;

import java.io.Serializable;

public class Programmeitem implements Serializable {

	private String id;
	private String subid;
	/**
	 * newPic and picture are separate strings; nothing here chooses between them.
	 */
	private String newPic;
	private String subname;
	private String matchcls;
	private String mealcls;
	private String picture;
	/**
	 * Text, so totals need parsing: summing "120" and "80" gives 200 only after each is converted,
	 * and a null value makes parsing throw.
	 */
	private String calorie;
	/**
	 * The only primitive field: an int that starts at 0 and accepts any value.
	 */
	private int number;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubid() {
		return subid;
	}

	public void setSubid(String subid) {
		this.subid = subid;
	}

	public String getNewPic() {
		return newPic;
	}

	public void setNewPic(String newPic) {
		this.newPic = newPic;
	}

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public String getMatchcls() {
		return matchcls;
	}

	public void setMatchcls(String matchcls) {
		this.matchcls = matchcls;
	}

	public String getMealcls() {
		return mealcls;
	}

	public void setMealcls(String mealcls) {
		this.mealcls = mealcls;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
