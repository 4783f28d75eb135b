/*
 * Extends JsonResult with a list of service items together with a separately stored total. Each
 * ItemList entry describes one service and its organization, with text details, price, grade and
 * appraisal total, plus ids and location data such as province, city, region, address, longitude,
 * latitude and distance. Every entry field is a string; nothing here parses, checks or derives
 * them.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class SocietyServiceBean extends JsonResult {

	private List<ItemList> data;
	/**
	 * total is a primitive int, so it reads 0 when never set. Nothing ties it to the size of data,
	 * so a list of 10 entries with a total of 57 is stored exactly as given.
	 */
	private int total;

	public List<ItemList> getData() {
		return data;
	}

	public void setData(List<ItemList> data) {
		this.data = data;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * One service item: an instance is a single entry rather than a list, despite the name.
	 */
	public static class ItemList implements Serializable {

		private String organizationname;
		private String organizationSummary;
		private String city;
		private String region;
		private String address;
		private String organizationid;
		private String name;
		private String placecls;
		private String appraiseTotal;
		private String summary;
		private String content;
		private String memo;
		private String id;
		private String companyid;
		/**
		 * Coordinates are kept as text, so any distance or map calculation must parse longitude
		 * and latitude first. The caller must also handle a null or non-numeric value.
		 */
		private String longitude;
		private String latitude;
		/**
		 * price and grade are text as well. Compared as strings, "10" sorts before "9", so parse
		 * them before ordering entries.
		 */
		private String price;
		private String province;
		/**
		 * distance is stored as given, not computed here from longitude and latitude.
		 */
		private String distance;
		private String grade;

		public String getOrganizationname() {
			return organizationname;
		}

		public void setOrganizationname(String organizationname) {
			this.organizationname = organizationname;
		}

		public String getOrganizationSummary() {
			return organizationSummary;
		}

		public void setOrganizationSummary(String organizationSummary) {
			this.organizationSummary = organizationSummary;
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

		public String getOrganizationid() {
			return organizationid;
		}

		public void setOrganizationid(String organizationid) {
			this.organizationid = organizationid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPlacecls() {
			return placecls;
		}

		public void setPlacecls(String placecls) {
			this.placecls = placecls;
		}

		public String getAppraiseTotal() {
			return appraiseTotal;
		}

		public void setAppraiseTotal(String appraiseTotal) {
			this.appraiseTotal = appraiseTotal;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getMemo() {
			return memo;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCompanyid() {
			return companyid;
		}

		public void setCompanyid(String companyid) {
			this.companyid = companyid;
		}

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getGrade() {
			return grade;
		}

		public void setGrade(String grade) {
			this.grade = grade;
		}
	}
}
