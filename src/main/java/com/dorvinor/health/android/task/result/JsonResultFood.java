/*
 * Response wrapper that carries one Food under data, which starts as a new Food rather than null.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.baseLibrary.Food;

public class JsonResultFood extends JsonResult {

	private Food data=new Food();

	public Food getData() {
		return data;
	}

	public void setData(Food data) {
		this.data = data;
	}
	
	
}
