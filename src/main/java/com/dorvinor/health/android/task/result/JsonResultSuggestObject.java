/*
 * Reply holding a list of SuggestObject entries in data and an int total; check isSucess before
 * reading either.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.frame.SuggestObject;

import java.util.List;

public class JsonResultSuggestObject extends JsonResult {

	private List<SuggestObject> data;
	/**
	 * An int, so it reads 0 when never set.
	 */
	private int total;

	public List<SuggestObject> getData() {
		return data;
	}

	public void setData(List<SuggestObject> data) {
		this.data = data;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
