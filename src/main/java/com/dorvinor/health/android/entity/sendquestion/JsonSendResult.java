/*
 * Response wrapper that adds a SendData payload to JsonResult; data starts as a new SendData
 * rather than null, until setData replaces it.
 */
package com.dorvinor.health.android.entity.sendquestion;

import com.dorvinor.health.android.task.result.JsonResult;

public class JsonSendResult extends JsonResult{

	private SendData data=new SendData();

	public SendData getData() {
		return data;
	}

	public void setData(SendData data) {
		this.data = data;
	}
	
}
