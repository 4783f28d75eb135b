/*
 * Response extending JsonResult whose data is an ArrayList of DementiaevalAnswer entries, null
 * until setData stores the caller's list reference.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.ArrayList;

public class EvaluationHistoryBean extends JsonResult{
	private ArrayList<DementiaevalAnswer> data;
	
	public void setData(ArrayList<DementiaevalAnswer> data) {
		this.data = data;
	}
	
	public ArrayList<DementiaevalAnswer> getData() {
		return data;
	}
}
