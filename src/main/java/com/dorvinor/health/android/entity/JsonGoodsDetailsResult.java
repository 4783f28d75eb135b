/*
 * JsonResult subclass whose data holds a JsonGoodsDetailsData, created empty in the constructor,
 * so getData returns non-null unless setData is given null.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.task.result.JsonResult;

public class JsonGoodsDetailsResult extends JsonResult {
	private JsonGoodsDetailsData data;

	public JsonGoodsDetailsResult() {
		this.data = new JsonGoodsDetailsData();
	}

	public JsonGoodsDetailsData getData() {
		return data;
	}

	public void setData(JsonGoodsDetailsData data) {
		this.data = data;
	}

}
