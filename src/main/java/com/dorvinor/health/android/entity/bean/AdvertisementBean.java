/*
 * Has the same shape as AdvertResult, but its single Data carries a picture and a productid
 * instead of a code.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;

public class AdvertisementBean extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private String picture;
		/**
		 * productid is a String, so an id such as "007" keeps the leading zeros that an int field
		 * would drop.
		 */
		private String productid;

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public String getProductid() {
			return productid;
		}

		public void setProductid(String productid) {
			this.productid = productid;
		}
	}
}
