/*
 * Wraps one Data object on top of JsonResult. The object holds a comment string, a hasAttention
 * string, a membertotal count and an id.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;

public class ClassroomHeadBean extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private String comment;
		/**
		 * hasAttention is a String, not a boolean, so callers must compare its text.
		 */
		private String hasAttention;
		/**
		 * membertotal defaults to 0 when never set, which looks the same as a real count of zero.
		 */
		private int membertotal;
		private String id;

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getHasAttention() {
			return hasAttention;
		}

		public void setHasAttention(String hasAttention) {
			this.hasAttention = hasAttention;
		}

		public int getMembertotal() {
			return membertotal;
		}

		public void setMembertotal(int membertotal) {
			this.membertotal = membertotal;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
