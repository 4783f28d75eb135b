/*
 * Extends JsonResult with a list of JsonBannerData; the list is null until setData is called.
 */
package com.dorvinor.health.android.entity.electricity;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class JsonBannerResult extends JsonResult {

	private List<JsonBannerData> data;

	public List<JsonBannerData> getData() {
		return data;
	}

	public void setData(List<JsonBannerData> data) {
		this.data = data;
	}
}
