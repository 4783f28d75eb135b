/*
 * Serializable value object holding eight String fields for one entry, read and written only
 * through matching getters and setters. Nothing is validated or derived, so each field stays null
 * until its setter is called.
 */
package com.dorvinor.health.android.entity.cricle;

import java.io.Serializable;

public class CricleData implements Serializable {

	private String certificationLevel;

	private String picture;

	/**
	 * Kept as a String, not a boolean, so callers compare its text; it starts null.
	 */
	private String hasAttention;

	/**
	 * The totals are Strings too, so arithmetic on them needs parsing first, and null means never
	 * set.
	 */
	private String attentiontotal;

	private String membertotal;

	private String comment;

	private String id;

	private String name;

	public String getCertificationLevel() {
		return certificationLevel;
	}

	public void setCertificationLevel(String certificationLevel) {
		this.certificationLevel = certificationLevel;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getHasAttention() {
		return hasAttention;
	}

	public void setHasAttention(String hasAttention) {
		this.hasAttention = hasAttention;
	}

	public String getAttentiontotal() {
		return attentiontotal;
	}

	public void setAttentiontotal(String attentiontotal) {
		this.attentiontotal = attentiontotal;
	}

	public String getMembertotal() {
		return membertotal;
	}

	public void setMembertotal(String membertotal) {
		this.membertotal = membertotal;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
