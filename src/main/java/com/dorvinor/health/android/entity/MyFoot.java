/*
 * A response carrying a list of FootEntity items in data, which stays null if never set.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class MyFoot extends JsonResult {

	private List<FootEntity> data;

	public List<FootEntity> getData() {
		return data;
	}

	public void setData(List<FootEntity> data) {
		this.data = data;
	}
}
