/*
 * Adds a total count and a list of JsonAllGoodsData items to whatever JsonResult carries.
 */
package com.dorvinor.health.android.entity.electricity;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class JsonAllNumbersResultList extends JsonResult {

	/**
	 * Primitive int, so 0 when unset; nothing here ties it to the size of data.
	 */
	private int total;
	private List<JsonAllGoodsData> data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<JsonAllGoodsData> getData() {
		return data;
	}

	public void setData(List<JsonAllGoodsData> data) {
		this.data = data;
	}
}
