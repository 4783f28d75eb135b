/*
 * Reply holding a list of ContentPages in data and an int total; check isSucess before reading
 * either.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.content.ContentPages;

import java.util.List;

public class JsonResultContentPagesList extends JsonResult {

	/**
	 * An int, so it reads 0 when never set.
	 */
	private int total;
	private List<ContentPages> data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<ContentPages> getData() {
		return data;
	}

	public void setData(List<ContentPages> data) {
		this.data = data;
	}
}
