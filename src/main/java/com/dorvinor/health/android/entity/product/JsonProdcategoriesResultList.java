/*
 * Extends JsonResult with a list of JsonProdcategoriesData items as its data payload.
 */
package com.dorvinor.health.android.entity.product;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.ArrayList;
import java.util.List;

public class JsonProdcategoriesResultList extends JsonResult {
	/**
	 * Starts as an empty list, so data can be iterated without a null check unless setData passes
	 * null.
	 */
	private List<JsonProdcategoriesData> data = new ArrayList();

	public List<JsonProdcategoriesData> getData() {
		return this.data;
	}

	public void setData(List<JsonProdcategoriesData> data) {
		this.data = data;
	}
}
