/*
 * Holds an expert's display details: picture, fullname and userId strings at the top, and a nested
 * Expert object with department, typeName and organization.
 */
package com.dorvinor.health.android.entity.expertdetails;

import java.io.Serializable;

public class ExpertDetasilsData implements Serializable {

	private String picture;
	private String fullname;
	/**
	 * Null until set; since the enclosing class is Serializable, this nested type has to be
	 * serializable too, which it is.
	 */
	private Expert expert;
	private String userId;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public Expert getExpert() {
		return expert;
	}

	public void setExpert(Expert expert) {
		this.expert = expert;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Static nested class, so it holds no reference to an outer instance and can be built alone;
	 * it is a separate type from ExpertData.Expert despite the shared name.
	 */
	public static class Expert implements Serializable {

		private String department;
		private String typeName;
		private String organization;

		public String getDepartment() {
			return department;
		}

		public void setDepartment(String department) {
			this.department = department;
		}

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public String getOrganization() {
			return organization;
		}

		public void setOrganization(String organization) {
			this.organization = organization;
		}
	}
}
