/*
 * Response wrapper that carries one Programme under data. The field starts as a new Programme, not
 * null.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.health.Programme;

public class JsonResultProgramme extends JsonResult {
	
	private Programme data = new Programme();

	public Programme getData() {
		return data;
	}

	public void setData(Programme data) {
		this.data = data;
	}

	
}
