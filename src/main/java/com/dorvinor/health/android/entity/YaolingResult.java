/*
 * A response with a list of Data rows, each holding a picture, a sportname and a summary string.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class YaolingResult extends JsonResult {

	/**
	 * data stays null rather than empty when never set, so callers must check it before taking its
	 * size.
	 */
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * Serializable row with three independent strings, each null until set.
	 */
	public static class Data implements Serializable {

		private String picture;
		private String sportname;
		private String summary;

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public String getSportname() {
			return sportname;
		}

		public void setSportname(String sportname) {
			this.sportname = sportname;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}
	}
}
