/*
 * Holds a list of named Data nodes, and each node can contain its own areaList of Data, forming a
 * tree of any depth.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class AllAddressBean extends JsonResult {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private String name;
		/**
		 * areaList reuses the Data type and stays null until set, so recursive walks must check
		 * for null before iterating a node's children.
		 */
		private List<Data> areaList;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<Data> getAreaList() {
			return areaList;
		}

		public void setAreaList(List<Data> areaList) {
			this.areaList = areaList;
		}
	}
}
