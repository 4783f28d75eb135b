/*
 * A response with a list of Data rows, each carrying an id, a name and a logo string.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class StoreTopLogoResult extends JsonResult {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * Row type. id is a string, so two ids compare as text, and any field may be null until set.
	 */
	public static class Data implements Serializable {

		private String id;
		private String name;
		private String logo;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}
	}
}
