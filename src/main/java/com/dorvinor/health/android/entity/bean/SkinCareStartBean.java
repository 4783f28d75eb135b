/*
 * Extends JsonResult with a Data object whose only content is an id string, which stays null until
 * setId runs.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;

public class SkinCareStartBean extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Serializable, so it can be passed on its own.
	 */
	public static class Data implements Serializable {

		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
