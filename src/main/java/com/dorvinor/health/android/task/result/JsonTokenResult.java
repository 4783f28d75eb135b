/*
 * Response wrapper that carries one JsonTokenData under data. The field starts as a new
 * JsonTokenData, so getData is non-null by default.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.JsonTokenData;

public class JsonTokenResult extends JsonResult {

	private JsonTokenData data = new JsonTokenData();

	public JsonTokenData getData() {
		return data;
	}

	public void setData(JsonTokenData data) {
		this.data = data;
	}

}
