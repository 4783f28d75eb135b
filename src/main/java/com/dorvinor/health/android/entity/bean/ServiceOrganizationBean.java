/*
 * Extends JsonResult with one organization record in Data, holding its name, picture, mobile
 * number and logo as strings, plus a list of EmployeeList entries. Each EmployeeList entry
 * describes one staff member through text fields: name, job post, summary, picture and video file,
 * a health certificate picture and three numbered certificate pictures. Both nested types
 * implement Serializable, so an organization and its staff list can be serialized together. No
 * method computes or checks anything.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class ServiceOrganizationBean extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private String organizationname;
		private String picture;
		private String mobilenum;
		private String logo;
		/**
		 * Null until set. setEmployeeList stores the given list itself, so edits made to that list
		 * after the call show up here.
		 */
		private List<EmployeeList> employeeList;

		public String getOrganizationname() {
			return organizationname;
		}

		public void setOrganizationname(String organizationname) {
			this.organizationname = organizationname;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public String getMobilenum() {
			return mobilenum;
		}

		public void setMobilenum(String mobilenum) {
			this.mobilenum = mobilenum;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public List<EmployeeList> getEmployeeList() {
			return employeeList;
		}

		public void setEmployeeList(List<EmployeeList> employeeList) {
			this.employeeList = employeeList;
		}
	}

	/**
	 * Each instance is one employee, not a list, despite the type name.
	 */
	public static class EmployeeList implements Serializable {

		private String username;
		private String jobpost;
		private String summary;
		private String picture;
		private String videoFile;
		private String healthcertpic;
		/**
		 * The three certificate pictures are separate fields rather than a list. An absent one
		 * stays null, so callers must test each field individually.
		 */
		private String certpic1;
		private String certpic2;
		private String certpic3;

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getJobpost() {
			return jobpost;
		}

		public void setJobpost(String jobpost) {
			this.jobpost = jobpost;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public String getVideoFile() {
			return videoFile;
		}

		public void setVideoFile(String videoFile) {
			this.videoFile = videoFile;
		}

		public String getHealthcertpic() {
			return healthcertpic;
		}

		public void setHealthcertpic(String healthcertpic) {
			this.healthcertpic = healthcertpic;
		}

		public String getCertpic1() {
			return certpic1;
		}

		public void setCertpic1(String certpic1) {
			this.certpic1 = certpic1;
		}

		public String getCertpic2() {
			return certpic2;
		}

		public void setCertpic2(String certpic2) {
			this.certpic2 = certpic2;
		}

		public String getCertpic3() {
			return certpic3;
		}

		public void setCertpic3(String certpic3) {
			this.certpic3 = certpic3;
		}
	}
}
