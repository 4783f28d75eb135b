/*
 * Extends JsonResult with a JsonStateData payload, allocated up front so getData needs no null
 * check until setData is given null.
 */
package com.dorvinor.health.android.entity.electricity;

import com.dorvinor.health.android.task.result.JsonResult;

public class JsonstateResult extends JsonResult {
	 
	   private JsonStateData data=new JsonStateData();

	public JsonStateData getData() {
		return data;
	}

	public void setData(JsonStateData data) {
		this.data = data;
	}
}
