/*
 * Holds a list of Data entries on top of JsonResult. Each entry has an organization name, an
 * evaltime, a result string and an id, all kept as text.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class EvaluateListBean extends JsonResult {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private String organizationname;
		/**
		 * evaltime is a String, so ordering entries by time with compareTo works only when every
		 * value uses the same fixed-width format.
		 */
		private String evaltime;
		private String result;
		private String id;

		public String getOrganizationname() {
			return organizationname;
		}

		public void setOrganizationname(String organizationname) {
			this.organizationname = organizationname;
		}

		public String getEvaltime() {
			return evaltime;
		}

		public void setEvaltime(String evaltime) {
			this.evaltime = evaltime;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
