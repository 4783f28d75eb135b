/*
 * Extends JsonResult with a single Data object holding one address record. It carries a street
 * address, a shipname, a mobile number, and a province, city and region, all as strings.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;

public class ServiceOrderNewAddress extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Each field is independent, and nothing here joins province, city, region and address into
	 * one line. Callers build any combined form themselves.
	 */
	public static class Data implements Serializable {

		private String address;
		private String shipname;
		/**
		 * mobilenum is text, so leading zeros or a plus sign are kept as given.
		 */
		private String mobilenum;
		private String province;
		private String city;
		private String region;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getShipname() {
			return shipname;
		}

		public void setShipname(String shipname) {
			this.shipname = shipname;
		}

		public String getMobilenum() {
			return mobilenum;
		}

		public void setMobilenum(String mobilenum) {
			this.mobilenum = mobilenum;
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getRegion() {
			return region;
		}

		public void setRegion(String region) {
			this.region = region;
		}
	}
}
