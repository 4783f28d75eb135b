/*
 * Holds one training conversation entry: the Member who posted it, the insert time and the text.
 * It is Serializable, so it can be passed between screens.
 */
package com.dorvinor.health.android.entity.prescription;

import com.dorvinor.health.android.entity.member.Member;

import java.io.Serializable;

public class TrainConversation implements Serializable {

	private Member member;
	/**
	 * Kept as a string exactly as received; it is not parsed into a date here.
	 */
	private String insertTime;
	private String information;

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}
}
