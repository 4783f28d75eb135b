/*
 * Adds an int total and a list of MyOrderData to JsonResult's members.
 */
package com.dorvinor.health.android.entity.myOrder;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class MyOrderResult extends JsonResult {

	/**
	 * Starts at 0 and is set apart from data, so it can differ from the list size.
	 */
	private int total;
	private List<MyOrderData> data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<MyOrderData> getData() {
		return data;
	}

	public void setData(List<MyOrderData> data) {
		this.data = data;
	}
}
