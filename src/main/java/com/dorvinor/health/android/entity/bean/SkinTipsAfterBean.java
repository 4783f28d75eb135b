/*
 * Extends JsonResult with a Data object that wraps a list of Tipslist entries. Each entry holds an
 * action URL, an image URL and a field named t.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class SkinTipsAfterBean extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		/**
		 * Null until set; the setter keeps the caller's list reference, not a copy.
		 */
		private List<Tipslist> tipslist;

		public List<Tipslist> getTipslist() {
			return tipslist;
		}

		public void setTipslist(List<Tipslist> tipslist) {
			this.tipslist = tipslist;
		}
	}

	/**
	 * Each instance is one tip entry, despite the plural-sounding name.
	 */
	public static class Tipslist implements Serializable {

		private String actionUrl;
		private String imgUrl;
		private String t;

		public String getActionUrl() {
			return actionUrl;
		}

		public void setActionUrl(String actionUrl) {
			this.actionUrl = actionUrl;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getT() {
			return t;
		}

		public void setT(String t) {
			this.t = t;
		}
	}
}
