/*
 * Extends JsonResult with a list of Foodobject items; the list is never initialised, so getData
 * returns null until setData runs.
 */
package com.dorvinor.health.android.entity.offood;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class OfFood extends JsonResult {
	
    private List<Foodobject> data;

	public List<Foodobject> getData() {
		return data;
	}

	public void setData(List<Foodobject> data) {
		this.data = data;
	}
	
	
}
