/*
 * Response wrapper that adds a list of JsonAdressData, under data, to what JsonResult holds. The
 * list starts as an empty ArrayList, so getData returns it non-null until setData replaces it.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.JsonAdressData;

import java.util.ArrayList;
import java.util.List;

public class JsonAdressResult extends JsonResult{
	private List<JsonAdressData> data=new ArrayList<JsonAdressData>();

	public List<JsonAdressData> getData() {
		return data;
	}

	public void setData(List<JsonAdressData> data) {
		this.data = data;
	}
	
	
}
