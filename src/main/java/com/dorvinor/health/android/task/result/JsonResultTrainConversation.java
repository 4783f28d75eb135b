/*
 * Reply holding a list of TrainConversation entries in data, each with a member, an insert time
 * and text, plus an int total.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.prescription.TrainConversation;

import java.util.List;

public class JsonResultTrainConversation extends JsonResult {

	/**
	 * An int, so it reads 0 when never set.
	 */
	private int total;
	private List<TrainConversation> data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<TrainConversation> getData() {
		return data;
	}

	public void setData(List<TrainConversation> data) {
		this.data = data;
	}
}
