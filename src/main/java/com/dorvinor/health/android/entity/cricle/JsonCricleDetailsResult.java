/*
 * Extends JsonResult with a CricleDetailsData payload, created empty so getData returns non-null
 * until setData is given null.
 */
package com.dorvinor.health.android.entity.cricle;

import com.dorvinor.health.android.task.result.JsonResult;

public class JsonCricleDetailsResult extends JsonResult {

	private CricleDetailsData data = new CricleDetailsData();

	public CricleDetailsData getData() {
		return data;
	}

	public void setData(CricleDetailsData data) {
		this.data = data;
	}
}
