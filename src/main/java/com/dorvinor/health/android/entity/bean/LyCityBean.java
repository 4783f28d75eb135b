/*
 * Two-level name list on top of JsonResult. Each Data has a name and an areaList of AreaList
 * entries, and each AreaList holds only a name, so unlike AllAddressBean the nesting stops at the
 * second level.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class LyCityBean extends JsonResult {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class AreaList implements Serializable {

		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public static class Data implements Serializable {

		private String name;
		/**
		 * areaList is null until set, so loops over it need a null check.
		 */
		private List<AreaList> areaList;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<AreaList> getAreaList() {
			return areaList;
		}

		public void setAreaList(List<AreaList> areaList) {
			this.areaList = areaList;
		}
	}
}
