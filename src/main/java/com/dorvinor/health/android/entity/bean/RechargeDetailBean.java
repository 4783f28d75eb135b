/*
 * Wraps a list of recharge records in a JsonResult subclass, each record holding a user name,
 * record time and amount. All values are strings, and nothing is parsed or checked.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class RechargeDetailBean extends JsonResult {

	/**
	 * Null until setData runs; the setter keeps the caller's list rather than a copy.
	 */
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private String username;
		private String recordtime;
		/**
		 * amount stays text, so it must be parsed before any arithmetic.
		 */
		private String amount;

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getRecordtime() {
			return recordtime;
		}

		public void setRecordtime(String recordtime) {
			this.recordtime = recordtime;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}
	}
}
