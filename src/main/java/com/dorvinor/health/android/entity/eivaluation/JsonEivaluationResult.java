/*
 * Extends JsonResult with a list of JsonEivaluationData entries; the list starts empty, so getData
 * gives a zero-size list rather than null until setData replaces it.
 */
package com.dorvinor.health.android.entity.eivaluation;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.ArrayList;
import java.util.List;

public class JsonEivaluationResult extends JsonResult {

	private List<JsonEivaluationData> data = new ArrayList<JsonEivaluationData>();

	public List<JsonEivaluationData> getData() {
		return data;
	}

	public void setData(List<JsonEivaluationData> data) {
		this.data = data;
	}
}
