/*
 * A response holding a list of AtentionMember items and an int total. total stays 0 and data stays
 * null if never set.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class JsonResultAMemberList extends JsonResult {

	private List<AtentionMember> data;
	private int total;

	public List<AtentionMember> getData() {
		return data;
	}

	public void setData(List<AtentionMember> data) {
		this.data = data;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
