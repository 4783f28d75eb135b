/*
 * Wraps a single nested Data object, holding a code and a picture string, on top of JsonResult.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;

public class AdvertResult extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Data is Serializable and holds two unrelated strings, both of which stay null until set.
	 */
	public static class Data implements Serializable {

		private String code;
		private String picture;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}
	}
}
