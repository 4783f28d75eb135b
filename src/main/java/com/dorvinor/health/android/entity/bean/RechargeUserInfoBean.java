/*
 * Extends JsonResult with a single Data object describing one user. It holds a card number, name,
 * address, organization name and company name, all as strings with plain accessors.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;

public class RechargeUserInfoBean extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Every field is a String and stays null until its setter runs. No field is validated or
	 * normalised, so cardnumber keeps exactly the text it was given, leading zeros included.
	 */
	public static class Data implements Serializable {

		private String cardnumber;
		private String username;
		private String address;
		private String organizationname;
		private String companyname;

		public String getCardnumber() {
			return cardnumber;
		}

		public void setCardnumber(String cardnumber) {
			this.cardnumber = cardnumber;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getOrganizationname() {
			return organizationname;
		}

		public void setOrganizationname(String organizationname) {
			this.organizationname = organizationname;
		}

		public String getCompanyname() {
			return companyname;
		}

		public void setCompanyname(String companyname) {
			this.companyname = companyname;
		}
	}
}
