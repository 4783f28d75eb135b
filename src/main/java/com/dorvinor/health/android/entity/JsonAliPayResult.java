/*
 * JsonResult subclass carrying a JsonAliPayData, created empty in the constructor, so
 * getData().getZfb_data() is non-null by default.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.task.result.JsonResult;

public class JsonAliPayResult extends JsonResult {
	private JsonAliPayData data;

	public JsonAliPayResult() {
		this.data = new JsonAliPayData();
	}

	public JsonAliPayData getData() {
		return data;
	}

	public void setData(JsonAliPayData data) {
		this.data = data;
	}

}
