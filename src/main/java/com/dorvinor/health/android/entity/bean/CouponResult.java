/*
 * Holds a list of coupon Data entries plus an integer total on top of JsonResult. Each Data is a
 * Serializable set of string fields for the name, type, condition, amount, unit, content, service
 * rate, start and end times, and status, plus a boolean check flag. Nothing is parsed or
 * validated, so amounts and times stay text.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class CouponResult extends JsonResult {

	private List<Data> data;
	/**
	 * total is set separately from data, so it need not equal data.size(); a list of 10 entries
	 * with a total of 35 is accepted here.
	 */
	private int total;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public static class Data implements Serializable {

		private String id;
		private String couponname;
		private String typename;
		private String condition;
		/**
		 * amount and unit are separate strings. Combining or parsing them is left to callers, and
		 * parsing throws on null or non-numeric text.
		 */
		private String amount;
		private String unit;
		private String content;
		private String endtime;
		private String servicerate;
		/**
		 * check is a plain boolean defaulting to false. Its accessor is isCheck, so JavaBeans
		 * tools see the property as check.
		 */
		private boolean check;
		private String starttime;
		private String status;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCouponname() {
			return couponname;
		}

		public void setCouponname(String couponname) {
			this.couponname = couponname;
		}

		public String getTypename() {
			return typename;
		}

		public void setTypename(String typename) {
			this.typename = typename;
		}

		public String getCondition() {
			return condition;
		}

		public void setCondition(String condition) {
			this.condition = condition;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getEndtime() {
			return endtime;
		}

		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}

		public String getServicerate() {
			return servicerate;
		}

		public void setServicerate(String servicerate) {
			this.servicerate = servicerate;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}

		public String getStarttime() {
			return starttime;
		}

		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}
}
