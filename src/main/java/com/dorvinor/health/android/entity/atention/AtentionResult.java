/*
 * Pairs an integer total with a list of AtentionData on top of JsonResult. Because AtentionData
 * declares no fields, the list entries carry no values of their own.
 */
package com.dorvinor.health.android.entity.atention;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class AtentionResult extends JsonResult {

	private int total;
	private List<AtentionData> data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<AtentionData> getData() {
		return data;
	}

	public void setData(List<AtentionData> data) {
		this.data = data;
	}
}
