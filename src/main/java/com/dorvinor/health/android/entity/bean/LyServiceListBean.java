/*
 * Two-level list on top of JsonResult. Each Data has a name and a sublist of Sublist entries, and
 * each Sublist entry has a name and an id.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class LyServiceListBean extends JsonResult {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private String name;
		private List<Sublist> sublist;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<Sublist> getSublist() {
			return sublist;
		}

		public void setSublist(List<Sublist> sublist) {
			this.sublist = sublist;
		}
	}

	public static class Sublist implements Serializable {

		private String name;
		/**
		 * Only the second level carries an id; a first-level Data has a name alone, so any id
		 * lookup must walk into the sublists.
		 */
		private String id;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
