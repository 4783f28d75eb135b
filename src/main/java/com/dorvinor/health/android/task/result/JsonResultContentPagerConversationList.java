/*
 * Reply holding a list of ContentPagesConversation entries in data and an int total; check
 * isSucess before reading either.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.content.ContentPagesConversation;

import java.util.List;

public class JsonResultContentPagerConversationList extends JsonResult {

	/**
	 * An int, so it reads 0 when never set, whatever the list holds.
	 */
	private int total;
	private List<ContentPagesConversation> data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<ContentPagesConversation> getData() {
		return data;
	}

	public void setData(List<ContentPagesConversation> data) {
		this.data = data;
	}
}
