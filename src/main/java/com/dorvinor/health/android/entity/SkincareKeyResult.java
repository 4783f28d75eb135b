/*
 * A response whose data is a single object, not a list, holding a value string and a memo string.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;

public class SkincareKeyResult extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Both fields are null until set, and value is text rather than a number.
	 */
	public static class Data implements Serializable {

		private String value;
		private String memo;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getMemo() {
			return memo;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}
	}
}
