/*
 * Reply holding a list of Conversation entries in data and an int total; check isSucess before
 * reading either.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.community.Conversation;

import java.util.List;

public class JsonResultConversationList extends JsonResult {

	private List<Conversation> data;
	/**
	 * An int, so it reads 0 when never set.
	 */
	private int total;

	public List<Conversation> getData() {
		return data;
	}

	public void setData(List<Conversation> data) {
		this.data = data;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
