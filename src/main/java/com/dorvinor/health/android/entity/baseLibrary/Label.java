/*
 * Serializable holder for a named label with a place, a picture and a list of Conversation
 * objects. Each field is set and read directly with no checks.
 */
package com.dorvinor.health.android.entity.baseLibrary;

import com.dorvinor.health.android.entity.community.Conversation;

import java.io.Serializable;
import java.util.List;

public class Label implements Serializable {

	private String place;
	private String picture;
	private String name;
	/**
	 * The setter stores the list reference without copying it, so later changes the caller makes
	 * to that list show through getConverationList.
	 */
	private List<Conversation> converationList;

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Conversation> getConverationList() {
		return converationList;
	}

	public void setConverationList(List<Conversation> converationList) {
		this.converationList = converationList;
	}
}
