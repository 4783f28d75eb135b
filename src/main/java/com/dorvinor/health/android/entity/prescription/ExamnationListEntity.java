/*
 * Holds a picture reference, a typecls value and its display name as three String fields behind
 * getters and setters; it is Serializable and every field starts null.
 */
package com.dorvinor.health.android.entity.prescription;

import java.io.Serializable;

public class ExamnationListEntity implements Serializable{
	private String picture;
	private String typecls;
	private String typeclsName;
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getTypecls() {
		return typecls;
	}
	public void setTypecls(String typecls) {
		this.typecls = typecls;
	}
	public String getTypeclsName() {
		return typeclsName;
	}
	public void setTypeclsName(String typeclsName) {
		this.typeclsName = typeclsName;
	}
	
}
