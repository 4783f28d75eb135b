/*
 * Serializable holder combining an int attentiontotal, two nested objects (EvalueExpertMessage and
 * EvalueMember) and three Strings. Getters return the stored values and setters overwrite them
 * with no checks.
 */
package com.dorvinor.health.android.entity.evalue;

import java.io.Serializable;

public class EvalueData implements Serializable {
	/**
	 * Unlike the String totals in CricleData this is an int, so it reads 0 when never set.
	 */
	private int attentiontotal;
	/**
	 * Both nested objects are allocated here, so chained calls such as getMember() work on a fresh
	 * instance until a setter passes null.
	 */
	private EvalueExpertMessage expertMessage = new EvalueExpertMessage();
	private String information;
	private EvalueMember member = new EvalueMember();
	private String title;
	private String userId;

	public int getAttentiontotal() {
		return attentiontotal;
	}

	public void setAttentiontotal(int attentiontotal) {
		this.attentiontotal = attentiontotal;
	}

	public EvalueExpertMessage getExpertMessage() {
		return expertMessage;
	}

	public void setExpertMessage(EvalueExpertMessage expertMessage) {
		this.expertMessage = expertMessage;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public EvalueMember getMember() {
		return member;
	}

	public void setMember(EvalueMember member) {
		this.member = member;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
