/*
 * JsonResult subclass carrying a JsonWxPayData; construction creates both levels, so
 * getData().getWx_data() yields an empty OrderRes by default.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.task.result.JsonResult;

public class JsonWxPayResult extends JsonResult {
	private JsonWxPayData data;

	public JsonWxPayResult() {
		this.data = new JsonWxPayData();
	}

	public JsonWxPayData getData() {
		return data;
	}

	public void setData(JsonWxPayData data) {
		this.data = data;
	}

}
