/*
 * Serializable object carrying the same eight String fields as CricleData plus two lists of
 * CricleMember, memberList and owerList. Each getter returns the field as stored, and each setter
 * replaces it. Both lists start as empty ArrayLists, so reading them before any setter gives an
 * empty list rather than null.
 */
package com.dorvinor.health.android.entity.cricle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CricleDetailsData implements Serializable {

	private String certificationLevel;

	private String picture;

	private String hasAttention;

	private String attentiontotal;

	private String membertotal;

	private String comment;

	private String name;
	private String id;
	/**
	 * The getter hands out this live list, so adding to or clearing the returned list changes this
	 * object; a new instance starts with zero members.
	 */
	private List<CricleMember> memberList = new ArrayList<CricleMember>();

	private List<CricleMember> owerList = new ArrayList<CricleMember>();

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<CricleMember> getMemberList() {
		return memberList;
	}

	/**
	 * Stores the given reference as is, without copying; passing null makes later getMemberList
	 * calls return null.
	 */
	public void setMemberList(List<CricleMember> memberList) {
		this.memberList = memberList;
	}

	public List<CricleMember> getOwerList() {
		return owerList;
	}

	public void setOwerList(List<CricleMember> owerList) {
		this.owerList = owerList;
	}
}
