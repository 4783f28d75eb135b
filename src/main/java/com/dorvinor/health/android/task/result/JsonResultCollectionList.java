/*
 * Reply holding a list of Collection items in data and an int total; check isSucess before reading
 * either.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.member.Collection;

import java.util.List;

public class JsonResultCollectionList extends JsonResult {

	/**
	 * An int, so it reads 0 when never set.
	 */
	private int total;
	private List<Collection> data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Collection> getData() {
		return data;
	}

	public void setData(List<Collection> data) {
		this.data = data;
	}
}
