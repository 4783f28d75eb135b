/*
 * Response wrapper that holds a list of Programmeexecuteinput under data. The list starts empty,
 * so callers can iterate it before setData without checking for null.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.health.Programmeexecuteinput;

import java.util.ArrayList;
import java.util.List;

public class JsonResultProgrammeexecuteinputList  extends JsonResult{
	private List<Programmeexecuteinput> data = new ArrayList<>();

	public List<Programmeexecuteinput> getData() {
		return data;
	}

	public void setData(List<Programmeexecuteinput> data) {
		this.data = data;
	}



}
