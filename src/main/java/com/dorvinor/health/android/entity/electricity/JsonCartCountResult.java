/*
 * Extends JsonResult with one JsonCartCountData payload, created at construction so getData is
 * non-null unless setData is given null.
 */
package com.dorvinor.health.android.entity.electricity;

import com.dorvinor.health.android.task.result.JsonResult;

public class JsonCartCountResult extends JsonResult
{

	
	  private JsonCartCountData data=new JsonCartCountData();



	public JsonCartCountData getData() {
		return data;
	}



	public void setData(JsonCartCountData data) {
		this.data = data;
	}
	 
}
