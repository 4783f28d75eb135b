/*
 * Extends JsonResult with a list of OrderTestBean items; the list starts as an empty ArrayList, so
 * getData returns non-null unless setData passes null.
 */
package com.dorvinor.health.android.entity.order;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.ArrayList;
import java.util.List;

public class OrderMenuResult extends JsonResult {
	private List<OrderTestBean>  data = new ArrayList<OrderTestBean>();

	public List<OrderTestBean> getData() {
		return data;
	}
	public void setData(List<OrderTestBean> data) {
		this.data = data;
	}
}
