/*
 * Holds one subname and subid pair as plain strings with no checks; being Serializable, it can
 * travel in an Intent extra.
 */
package com.dorvinor.health.android.entity.offood1;

import java.io.Serializable;

public class FoodQuerresult implements Serializable {

	private String subname;
	private String subid;

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public String getSubid() {
		return subid;
	}

	public void setSubid(String subid) {
		this.subid = subid;
	}
}
