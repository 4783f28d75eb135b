/*
 * Reply whose data field lists FoodQuerresult entries, each one a subname and subid pair.
 */
package com.dorvinor.health.android.entity.offood1;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class QuerFood extends JsonResult {

	/**
	 * Stays null until set, so check it before iterating.
	 */
	private List<FoodQuerresult> data;

	public List<FoodQuerresult> getData() {
		return data;
	}

	public void setData(List<FoodQuerresult> data) {
		this.data = data;
	}
}
