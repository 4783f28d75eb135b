/*
 * Extends JsonResult with a list of ExpertData, null until setData is called.
 */
package com.dorvinor.health.android.entity.expertlist;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class ExpertJsonResult extends JsonResult {

	private List<ExpertData> data;

	public List<ExpertData> getData() {
		return data;
	}

	public void setData(List<ExpertData> data) {
		this.data = data;
	}
}
