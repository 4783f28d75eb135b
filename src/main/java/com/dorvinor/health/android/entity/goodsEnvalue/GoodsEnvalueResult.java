/*
 * Extends JsonResult with a GoodsEnvalueData payload created empty, so getData yields zero counts
 * and an empty list before anything is set.
 */
package com.dorvinor.health.android.entity.goodsEnvalue;

import com.dorvinor.health.android.task.result.JsonResult;

public class GoodsEnvalueResult extends JsonResult {

	private GoodsEnvalueData data = new GoodsEnvalueData();

	public GoodsEnvalueData getData() {
		return data;
	}

	public void setData(GoodsEnvalueData data) {
		this.data = data;
	}
}
