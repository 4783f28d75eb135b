/*
 * Extends JsonResult with a list of comment entries, each holding a picture, user name, creation
 * date and content as text. No ordering or filtering is applied.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class ServiceCommentBean extends JsonResult {

	/**
	 * Null until setData runs; the setter keeps the caller's list itself rather than a copy.
	 */
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private String picture;
		private String username;
		/**
		 * createdate is plain text, so any date comparison needs parsing first.
		 */
		private String createdate;
		private String content;

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getCreatedate() {
			return createdate;
		}

		public void setCreatedate(String createdate) {
			this.createdate = createdate;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
