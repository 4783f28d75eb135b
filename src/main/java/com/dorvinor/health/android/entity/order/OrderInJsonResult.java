/*
 * Reply whose data field lists OrderBean entries; data stays null until set, so check it before
 * iterating.
 */
package com.dorvinor.health.android.entity.order;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class OrderInJsonResult extends JsonResult {

	private List<OrderBean> data;

	public List<OrderBean> getData() {
		return data;
	}

	public void setData(List<OrderBean> data) {
		this.data = data;
	}
}
