/*
 * Response extending JsonResult that carries a single DementiaevalAnswer as its data, null until
 * setData is called.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

public class DementiaevalAnswerBean extends JsonResult{
	private DementiaevalAnswer data;
	
	public DementiaevalAnswer getData() {
		return data;
	}
	
	public void setData(DementiaevalAnswer data) {
		this.data = data;
	}
}
