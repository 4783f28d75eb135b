/*
 * Adds an int total and a list of GoodsCollectionData to JsonResult's members.
 */
package com.dorvinor.health.android.entity.goodsCollection;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class GoodsCollectionResult extends JsonResult {

	/**
	 * Starts at 0 and is set apart from data, so it can differ from the list size.
	 */
	private int total;
	private List<GoodsCollectionData> data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<GoodsCollectionData> getData() {
		return data;
	}

	public void setData(List<GoodsCollectionData> data) {
		this.data = data;
	}
}
