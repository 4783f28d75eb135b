/*
 * Extends JsonResult with one ExpertDetasilsData payload, created empty so getData returns
 * non-null until setData is called with null.
 */
package com.dorvinor.health.android.entity.expertdetails;

import com.dorvinor.health.android.task.result.JsonResult;

public class ExpertDetailsResult extends JsonResult {

	private ExpertDetasilsData data = new ExpertDetasilsData();

	public ExpertDetasilsData getData() {
		return data;
	}

	public void setData(ExpertDetasilsData data) {
		this.data = data;
	}
}
