/*
 * Wraps a JsongoodsData payload in a JsonResult; the constructor creates an empty one, so getData
 * is non-null unless setData passes null.
 */
package com.dorvinor.health.android.entity.buy;

import com.dorvinor.health.android.task.result.JsonResult;

public class JsonBuyResult extends JsonResult {
	private JsongoodsData data;

	public JsonBuyResult() {
		super();
		this.data = new JsongoodsData();
	}

	public JsongoodsData getData() {
		return this.data;
	}

	public void setData(JsongoodsData data) {
		this.data = data;
	}
}
