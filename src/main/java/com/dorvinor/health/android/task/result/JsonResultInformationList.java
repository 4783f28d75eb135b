/*
 * Reply holding a list of Information entries in data and an int total; check isSucess before
 * reading either.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.frame.Information;

import java.util.List;

public class JsonResultInformationList extends JsonResult {

	/**
	 * An int, so it reads 0 when never set.
	 */
	private int total;
	private List<Information> data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Information> getData() {
		return data;
	}

	public void setData(List<Information> data) {
		this.data = data;
	}
}
