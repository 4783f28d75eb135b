/*
 * JsonResult subclass whose data holds four message counts: mine, system, health and all. The
 * constructor creates an empty MessageData, so every count reads 0 until it is set.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;

public class MessageResult extends JsonResult {
	private MessageData data;

	public MessageResult() {
		data = new MessageData();
	}

	public MessageData getData() {
		return data;
	}

	public void setData(MessageData data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so each instance holds a reference to its enclosing MessageResult
	 * and is created through one, as the constructor does. allCount is stored on its own and is
	 * not computed from the other three counts.
	 */
	public class MessageData implements Serializable {
		private int myCount;
		private int systemCount;
		private int healthCount;
		private int allCount;

		public int getAllCount() {
			return allCount;
		}

		public void setAllCount(int allCount) {
			this.allCount = allCount;
		}

		public int getHealthCount() {
			return healthCount;
		}

		public void setHealthCount(int healthCount) {
			this.healthCount = healthCount;
		}

		public int getMyCount() {
			return myCount;
		}

		public void setMyCount(int myCount) {
			this.myCount = myCount;
		}

		public int getSystemCount() {
			return systemCount;
		}

		public void setSystemCount(int systemCount) {
			this.systemCount = systemCount;
		}

	}

}
