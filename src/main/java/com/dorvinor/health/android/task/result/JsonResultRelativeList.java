/*
 * Response wrapper that holds a list of Relative under data. The list starts empty rather than
 * null, until setData swaps it.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.member.Relative;

import java.util.ArrayList;
import java.util.List;

public class JsonResultRelativeList extends JsonResult {

	private List<Relative> data=new ArrayList<Relative>();

	public List<Relative> getData() {
		return data;
	}

	public void setData(List<Relative> data) {
		this.data = data;
	}

	
	
}
