/*
 * Carries a list of Data entries, each a set of string fields for one item. Each entry has an id,
 * a name, an organization name, an onoffcls value, and task start and end dates.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class BenefitServiceBean extends JsonResult {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		/**
		 * onoffcls is kept as raw text, and this class attaches no meaning to it.
		 */
		private String onoffcls;
		private String id;
		private String name;
		private String organizationname;
		/**
		 * Both task dates are Strings, so compareTo orders them correctly only when they share one
		 * zero-padded format. For example, "03-09" orders before "10-01", but "3-9" orders after
		 * "10-1".
		 */
		private String taskEndDate;
		private String taskStartDate;

		public String getOnoffcls() {
			return onoffcls;
		}

		public void setOnoffcls(String onoffcls) {
			this.onoffcls = onoffcls;
		}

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

		public String getOrganizationname() {
			return organizationname;
		}

		public void setOrganizationname(String organizationname) {
			this.organizationname = organizationname;
		}

		public String getTaskEndDate() {
			return taskEndDate;
		}

		public void setTaskEndDate(String taskEndDate) {
			this.taskEndDate = taskEndDate;
		}

		public String getTaskStartDate() {
			return taskStartDate;
		}

		public void setTaskStartDate(String taskStartDate) {
			this.taskStartDate = taskStartDate;
		}
	}
}
