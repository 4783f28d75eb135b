/*
 * JsonResult subclass wrapping a JsonTelecomData, so construction alone makes
 * getData().getDx_data() return empty, non-null objects.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.task.result.JsonResult;

public class JsonTelecomPayResult extends JsonResult {
	private JsonTelecomData data;

	public JsonTelecomPayResult() {
		this.data = new JsonTelecomData();
	}

	public JsonTelecomData getData() {
		return data;
	}

	public void setData(JsonTelecomData data) {
		this.data = data;
	}

}
