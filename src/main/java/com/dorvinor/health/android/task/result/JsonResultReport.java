/*
 * Response wrapper that carries a Prescription under data, starting as a new Prescription. Unlike
 * the other wrappers, this field has package access.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.baseLibrary.Prescription;

public class JsonResultReport extends JsonResult {

	Prescription data=new Prescription();

	public Prescription getData() {
		return data;
	}

	public void setData(Prescription data) {
		this.data = data;
	}

}
