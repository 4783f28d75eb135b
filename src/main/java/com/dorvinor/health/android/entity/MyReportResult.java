/*
 * JsonResult subclass whose data is a list of report rows. Each row is a Data entry with two class
 * codes, four test values and four normal values. Unlike result types that build their data in a
 * constructor, this one has none, so getData returns null until setData is called.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class MyReportResult extends JsonResult {

	private List<Data> data;

	public void setData(List<Data> data) {
		this.data = data;
	}

	public List<Data> getData() {
		return data;
	}

	/**
	 * A non-static inner class, so a row is created from a MyReportResult instance. All ten fields
	 * are Strings, so this class does no numeric comparison of test and normal values.
	 */
	public class Data {

		private String listcls;
		private String normalvalue1;
		private String normalvalue2;
		private String normalvalue3;
		private String normalvalue4;
		private String servicecls;
		private String testvalue1;
		private String testvalue2;
		private String testvalue3;
		private String testvalue4;

		public void setListcls(String listcls) {
			this.listcls = listcls;
		}

		public String getListcls() {
			return listcls;
		}

		public void setNormalvalue1(String normalvalue1) {
			this.normalvalue1 = normalvalue1;
		}

		public String getNormalvalue1() {
			return normalvalue1;
		}

		public void setNormalvalue2(String normalvalue2) {
			this.normalvalue2 = normalvalue2;
		}

		public String getNormalvalue2() {
			return normalvalue2;
		}

		public void setNormalvalue3(String normalvalue3) {
			this.normalvalue3 = normalvalue3;
		}

		public String getNormalvalue3() {
			return normalvalue3;
		}

		public void setNormalvalue4(String normalvalue4) {
			this.normalvalue4 = normalvalue4;
		}

		public String getNormalvalue4() {
			return normalvalue4;
		}

		public void setServicecls(String servicecls) {
			this.servicecls = servicecls;
		}

		public String getServicecls() {
			return servicecls;
		}

		public void setTestvalue1(String testvalue1) {
			this.testvalue1 = testvalue1;
		}

		public String getTestvalue1() {
			return testvalue1;
		}

		public void setTestvalue2(String testvalue2) {
			this.testvalue2 = testvalue2;
		}

		public String getTestvalue2() {
			return testvalue2;
		}

		public void setTestvalue3(String testvalue3) {
			this.testvalue3 = testvalue3;
		}

		public String getTestvalue3() {
			return testvalue3;
		}

		public void setTestvalue4(String testvalue4) {
			this.testvalue4 = testvalue4;
		}

		public String getTestvalue4() {
			return testvalue4;
		}

		/**
		 * Prints every field in declaration order; a null field shows as 'null' inside the quotes.
		 */
		@Override
		public String toString() {
			return "Data{" +
					"listcls='" + listcls + '\'' +
					", normalvalue1='" + normalvalue1 + '\'' +
					", normalvalue2='" + normalvalue2 + '\'' +
					", normalvalue3='" + normalvalue3 + '\'' +
					", normalvalue4='" + normalvalue4 + '\'' +
					", servicecls='" + servicecls + '\'' +
					", testvalue1='" + testvalue1 + '\'' +
					", testvalue2='" + testvalue2 + '\'' +
					", testvalue3='" + testvalue3 + '\'' +
					", testvalue4='" + testvalue4 + '\'' +
					'}';
		}
	}

	/**
	 * Delegates to the list's toString, which prints each row through Data.toString, or shows
	 * data=null when no list was set.
	 */
	@Override
	public String toString() {
		return "MyReportResult{" +
				"data=" + data +
				'}';
	}
}
