/*
 * Response wrapper that carries one Prescription under data, on top of JsonResult. The field
 * starts as a new Prescription.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.baseLibrary.Prescription;

public class JsonResultPrescription extends JsonResult{
	private Prescription data=new Prescription();

	public Prescription getData() {
		return data;
	}

	public void setData(Prescription data) {
		this.data = data;
	}
	
	
}
