/*
 * A response whose data is one object that pairs display text in showStr with an int remain.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;

public class TicketProgressBarResult extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private String showStr;
		/**
		 * remain is an int and reads 0 if never set, the same as a real zero.
		 */
		private int remain;

		public String getShowStr() {
			return showStr;
		}

		public void setShowStr(String showStr) {
			this.showStr = showStr;
		}

		public int getRemain() {
			return remain;
		}

		public void setRemain(int remain) {
			this.remain = remain;
		}
	}
}
