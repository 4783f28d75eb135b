/*
 * Extends JsonResult with a list of CricleData entries and a separately stored int total. The
 * total reads 0 when unset and is not tied to the list's size.
 */
package com.dorvinor.health.android.entity.cricle;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class JsonCricleResult extends JsonResult {

	private List<CricleData> data;
	private int total;

	public List<CricleData> getData() {
		return data;
	}

	public void setData(List<CricleData> data) {
		this.data = data;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
