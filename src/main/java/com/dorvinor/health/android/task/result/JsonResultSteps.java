/*
 * Response wrapper that carries one StepAmount under data, on top of JsonResult. The field starts
 * as a new StepAmount.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.member.StepAmount;

public class JsonResultSteps extends JsonResult{
	
	private StepAmount data=new StepAmount();

	public StepAmount getData() {
		return data;
	}

	public void setData(StepAmount data) {
		this.data = data;
	}



}
