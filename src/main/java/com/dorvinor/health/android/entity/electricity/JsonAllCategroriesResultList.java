/*
 * Extends JsonResult with a list of JsonAllCategroriesData1 that starts as an empty ArrayList;
 * setData swaps in the caller's list reference without copying.
 */
package com.dorvinor.health.android.entity.electricity;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.ArrayList;
import java.util.List;

public class JsonAllCategroriesResultList extends JsonResult {

	private List<JsonAllCategroriesData1> data = new ArrayList<JsonAllCategroriesData1>();

	public List<JsonAllCategroriesData1> getData() {
		return data;
	}

	public void setData(List<JsonAllCategroriesData1> data) {
		this.data = data;
	}
}
