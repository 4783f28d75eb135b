/*
 * Serializable holder for one commission value stored as a String through a single getter and
 * setter.
 */
package com.dorvinor.health.android.entity.monney;

import java.io.Serializable;

public class Commisiondata implements Serializable{

	private  String commision;

	public String getCommision() {
		return commision;
	}

	public void setCommision(String commision) {
		this.commision = commision;
	}
	
}
