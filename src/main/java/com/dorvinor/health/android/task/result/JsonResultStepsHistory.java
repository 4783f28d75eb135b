/*
 * Reply whose data lists StepAmount entries; it has no total field, and data is null until set.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.member.StepAmount;

import java.util.List;

public class JsonResultStepsHistory extends JsonResult {

	private List<StepAmount> data;

	public List<StepAmount> getData() {
		return data;
	}

	public void setData(List<StepAmount> data) {
		this.data = data;
	}
}
