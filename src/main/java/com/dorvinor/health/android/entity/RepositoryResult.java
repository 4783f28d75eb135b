/*
 * A response whose data is a list of rows, each holding only a picture string.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class RepositoryResult extends JsonResult {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * Row type whose picture stays null until set.
	 */
	public static class Data implements Serializable {

		private String picture;

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}
	}
}
