/*
 * Response wrapper that holds a list of Programmemember under data. The list starts as an empty
 * ArrayList, so getData is non-null by default.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.health.Programmemember;

import java.util.ArrayList;
import java.util.List;

public class JsonResultProgrammememberList extends JsonResult{
	private List<Programmemember> data= new ArrayList<>();

	public List<Programmemember> getData() {
		return data;
	}

	public void setData(List<Programmemember> data) {
		this.data = data;
	}
	
}
