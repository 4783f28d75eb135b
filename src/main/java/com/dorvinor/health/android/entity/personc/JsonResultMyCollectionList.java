/*
 * Reply holding a list of Convisonmy in data and an int total, which stays 0 until set; check
 * isSucess before reading either.
 */
package com.dorvinor.health.android.entity.personc;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class JsonResultMyCollectionList extends JsonResult {

	private List<Convisonmy> data;
	private int total;

	public List<Convisonmy> getData() {
		return data;
	}

	public void setData(List<Convisonmy> data) {
		this.data = data;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
