/*
 * Extends JsonResult with an OrderQueryRes payload; the constructor creates an empty one, so
 * getData is non-null unless setData(null) replaces it.
 */
package com.dorvinor.health.android.entity.orade;

import com.dorvinor.health.android.task.result.JsonResult;

public class OrderJsonResult extends JsonResult{
	
	private OrderQueryRes data;


	public OrderJsonResult() {
		data = new OrderQueryRes();
	}

	public OrderQueryRes getData() {
		return data;
	}

	public void setData(OrderQueryRes data) {
		this.data = data;
	}
}
