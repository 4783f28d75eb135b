/*
 * Extends JsonResult with an OrderCountData payload created in the constructor, so getData returns
 * zeroed counters rather than null until it is replaced.
 */
package com.dorvinor.health.android.entity.orderCount;

import com.dorvinor.health.android.task.result.JsonResult;

public class OrderCountResult extends JsonResult{

	private OrderCountData data;

	public OrderCountResult() {
		this.data = new OrderCountData();
	}
	public OrderCountData getData() {
		return data;
	}
	public void setData(OrderCountData data) {
		this.data = data;
	}
	
}
