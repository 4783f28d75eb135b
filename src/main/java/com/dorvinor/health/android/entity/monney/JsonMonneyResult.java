/*
 * Extends JsonResult with a Commisiondata payload; the constructor creates an empty one, so
 * getData returns non-null unless setData(null) replaces it.
 */
package com.dorvinor.health.android.entity.monney;

import com.dorvinor.health.android.task.result.JsonResult;

public class JsonMonneyResult extends JsonResult{
	
	private Commisiondata data;

	public JsonMonneyResult() {
		this.data = new Commisiondata();
	}

	public Commisiondata getData() {
		return data;
	}

	public void setData(Commisiondata data) {
		this.data = data;
	}

}
