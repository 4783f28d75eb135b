/*
 * Extends JsonResult with a list of JsonProductParamterData items as its data payload.
 */
package com.dorvinor.health.android.entity.product;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.ArrayList;
import java.util.List;

public class JsonProductParamterResultList extends JsonResult {
	/**
	 * Starts empty, so getData returns a usable list until setData is given null.
	 */
	private List<JsonProductParamterData> data = new ArrayList();

	public List<JsonProductParamterData> getData() {
		return this.data;
	}

	public void setData(List<JsonProductParamterData> data) {
		this.data = data;
	}
}
