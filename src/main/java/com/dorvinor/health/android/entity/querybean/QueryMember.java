/*
 * Holds a full name, a picture and a nested QueryExpert behind getters and setters, and implements
 * Serializable.
 */
package com.dorvinor.health.android.entity.querybean;

import java.io.Serializable;

public class QueryMember implements Serializable{
	private String fullname;
	private String picture;
	/**
	 * Created eagerly, so getExpert returns an object until setExpert replaces it; serializing
	 * this class also writes that QueryExpert.
	 */
	private QueryExpert expert = new QueryExpert();
	public String getFullname() {
		return fullname;
	}
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	public QueryExpert getExpert() {
		return expert;
	}
	public void setExpert(QueryExpert expert) {
		this.expert = expert;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	
}
