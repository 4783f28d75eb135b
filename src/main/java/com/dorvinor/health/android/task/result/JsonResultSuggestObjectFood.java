/*
 * Reply holding a list of Food entries in data and an int total; check isSucess before reading
 * either.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.baseLibrary.Food;

import java.util.List;

public class JsonResultSuggestObjectFood extends JsonResult {

	/**
	 * An int, so it reads 0 when never set.
	 */
	private int total;
	private List<Food> data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Food> getData() {
		return data;
	}

	public void setData(List<Food> data) {
		this.data = data;
	}
}
