/*
 * Adds a total and a list of JsonShoppingCartData lines to JsonResult's members.
 */
package com.dorvinor.health.android.entity.electricity;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class JsonShoppingCartResultList extends JsonResult {

	/**
	 * An int that starts at 0; it is set independently and need not match the size of data.
	 */
	private int total;
	private List<JsonShoppingCartData> data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<JsonShoppingCartData> getData() {
		return data;
	}

	public void setData(List<JsonShoppingCartData> data) {
		this.data = data;
	}
}
