/*
 * Holds a list of ActivityProductListData entries and an integer total on top of JsonResult. The
 * total is set separately from the list and is never checked against its size.
 */
package com.dorvinor.health.android.entity.activityProductList;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class ActivityProductListResult extends JsonResult {

	private int total;
	private List<ActivityProductListData> data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<ActivityProductListData> getData() {
		return data;
	}

	public void setData(List<ActivityProductListData> data) {
		this.data = data;
	}
}
