/*
 * Holds one expert list entry: a picture, a userId, a nested Expert with typeName and commision,
 * and a boolean selection flag.
 */
package com.dorvinor.health.android.entity.expertlist;

import java.io.Serializable;

public class ExpertData implements Serializable {

	/**
	 * Starts false; read with getIsCheck and written with setIsCheck, names that keep the is
	 * prefix of the field.
	 */
	private boolean isCheck;
	private Expert expert;
	private String picture;
	private String userId;

	public boolean getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public Expert getExpert() {
		return expert;
	}

	public void setExpert(Expert expert) {
		this.expert = expert;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public static class Expert implements Serializable {

		private String typeName;
		/**
		 * A primitive double, so an expert with no value set reads as 0.0.
		 */
		private double commision;

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public double getCommision() {
			return commision;
		}

		public void setCommision(double commision) {
			this.commision = commision;
		}
	}
}
