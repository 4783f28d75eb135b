/*
 * Holds a list of service order Data entries on top of JsonResult. Each Data is a Serializable set
 * of string fields covering order and detail ids, status, the service item, time and place, a
 * contact name and number, an amount, a split address and the order time. Every field is plain
 * text with no parsing and stays null until set, so any numeric or date use is up to callers.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class MyServiceListBean extends JsonResult {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		/**
		 * orderStatus is raw text and this class defines no allowed values, so callers comparing
		 * it should handle null.
		 */
		private String orderStatus;
		private String organizationTel;
		private String serviceitemid;
		/**
		 * serviceitemid, orderdetailid and orderid are stored independently, and nothing here ties
		 * a detail id to its order id.
		 */
		private String orderdetailid;
		private String orderid;
		private String serviceTimeName;
		private String serviceitemname;
		/**
		 * placecls is kept as given text, with no meaning attached in this class.
		 */
		private String placecls;
		private String username;
		private String mobilenum;
		/**
		 * amount is a String, so arithmetic needs parsing, which throws on null or non-numeric
		 * text; for example, "12.50" parses but "12,50" does not.
		 */
		private String amount;
		private String preservictime;
		/**
		 * province, city, region and address are four separate strings. Building a full address
		 * means joining them in the caller, and a null part prints as "null" if concatenated
		 * directly.
		 */
		private String province;
		private String city;
		private String region;
		private String address;
		private String ordertime;

		public String getOrderStatus() {
			return orderStatus;
		}

		public void setOrderStatus(String orderStatus) {
			this.orderStatus = orderStatus;
		}

		public String getOrganizationTel() {
			return organizationTel;
		}

		public void setOrganizationTel(String organizationTel) {
			this.organizationTel = organizationTel;
		}

		public String getServiceitemid() {
			return serviceitemid;
		}

		public void setServiceitemid(String serviceitemid) {
			this.serviceitemid = serviceitemid;
		}

		public String getOrderdetailid() {
			return orderdetailid;
		}

		public void setOrderdetailid(String orderdetailid) {
			this.orderdetailid = orderdetailid;
		}

		public String getOrderid() {
			return orderid;
		}

		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}

		public String getServiceTimeName() {
			return serviceTimeName;
		}

		public void setServiceTimeName(String serviceTimeName) {
			this.serviceTimeName = serviceTimeName;
		}

		public String getServiceitemname() {
			return serviceitemname;
		}

		public void setServiceitemname(String serviceitemname) {
			this.serviceitemname = serviceitemname;
		}

		public String getPlacecls() {
			return placecls;
		}

		public void setPlacecls(String placecls) {
			this.placecls = placecls;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getMobilenum() {
			return mobilenum;
		}

		public void setMobilenum(String mobilenum) {
			this.mobilenum = mobilenum;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getPreservictime() {
			return preservictime;
		}

		public void setPreservictime(String preservictime) {
			this.preservictime = preservictime;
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

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getOrdertime() {
			return ordertime;
		}

		public void setOrdertime(String ordertime) {
			this.ordertime = ordertime;
		}
	}
}
