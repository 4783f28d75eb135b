/*
 * Extends JsonResult with a list of EvalueData and an int total that starts at 0.
 */
package com.dorvinor.health.android.entity.evalue;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class EvalueResult extends JsonResult {

	private List<EvalueData> data;
	/**
	 * Set separately from data; nothing keeps it equal to the list size.
	 */
	private int total;

	public List<EvalueData> getData() {
		return data;
	}

	public void setData(List<EvalueData> data) {
		this.data = data;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
