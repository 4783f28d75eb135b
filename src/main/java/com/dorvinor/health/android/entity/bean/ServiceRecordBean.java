/*
 * Extends JsonResult with a list of service records. Each record names the employee, the
 * organization and the service item, with the service time and amount, plus commentcls and the ids
 * of the service item and the order detail. All values are strings with plain accessors and no
 * checks.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class ServiceRecordBean extends JsonResult {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		/**
		 * commentcls is held as text, and no fixed set of values is checked here.
		 */
		private String commentcls;
		private String employeeName;
		private String organizationName;
		private String serviceTime;
		private String serviceitemName;
		/**
		 * amount is text, so parse it before adding records together.
		 */
		private String amount;
		/**
		 * The two id fields are independent strings; nothing links serviceitemid to
		 * serviceitemName beyond their sharing this entry.
		 */
		private String serviceitemid;
		private String orderdetailid;

		public String getCommentcls() {
			return commentcls;
		}

		public void setCommentcls(String commentcls) {
			this.commentcls = commentcls;
		}

		public String getEmployeeName() {
			return employeeName;
		}

		public void setEmployeeName(String employeeName) {
			this.employeeName = employeeName;
		}

		public String getOrganizationName() {
			return organizationName;
		}

		public void setOrganizationName(String organizationName) {
			this.organizationName = organizationName;
		}

		public String getServiceTime() {
			return serviceTime;
		}

		public void setServiceTime(String serviceTime) {
			this.serviceTime = serviceTime;
		}

		public String getServiceitemName() {
			return serviceitemName;
		}

		public void setServiceitemName(String serviceitemName) {
			this.serviceitemName = serviceitemName;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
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
	}
}
