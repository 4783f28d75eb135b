/*
 * Extends JsonResult with a Data object holding one person's record. It carries name, sex, id
 * card, employer and skill, two contact ids, a reviewback string and a record id, all as strings.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;

public class TaskenrollBean extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Every field starts null and is stored exactly as given. Nothing checks the format of idcard
	 * or of the contact ids, and sex is free text with no fixed set of values.
	 */
	public static class Data implements Serializable {

		private String username;
		private String sex;
		private String idcard;
		private String employer;
		private String skill;
		private String webchatid;
		private String qqid;
		/**
		 * reviewback is plain text, set independently of the other fields.
		 */
		private String reviewback;
		private String id;

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getIdcard() {
			return idcard;
		}

		public void setIdcard(String idcard) {
			this.idcard = idcard;
		}

		public String getEmployer() {
			return employer;
		}

		public void setEmployer(String employer) {
			this.employer = employer;
		}

		public String getSkill() {
			return skill;
		}

		public void setSkill(String skill) {
			this.skill = skill;
		}

		public String getWebchatid() {
			return webchatid;
		}

		public void setWebchatid(String webchatid) {
			this.webchatid = webchatid;
		}

		public String getQqid() {
			return qqid;
		}

		public void setQqid(String qqid) {
			this.qqid = qqid;
		}

		public String getReviewback() {
			return reviewback;
		}

		public void setReviewback(String reviewback) {
			this.reviewback = reviewback;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
