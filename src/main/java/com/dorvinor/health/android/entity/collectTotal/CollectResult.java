/*
 * Wraps a CollectData payload in a JsonResult, creating one in the constructor so getData starts
 * with every count at 0.
 */
package com.dorvinor.health.android.entity.collectTotal;

import com.dorvinor.health.android.task.result.JsonResult;

public class CollectResult extends JsonResult {
	private CollectData data;

	public CollectResult() {
		super();
		this.data = new CollectData();
	}

	public CollectData getData() {
		return data;
	}

	public void setData(CollectData data) {
		this.data = data;
	}
}
