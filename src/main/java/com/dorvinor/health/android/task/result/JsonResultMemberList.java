/*
 * Reply holding a list of Member entries in data and an int total; check isSucess before reading
 * either.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.member.Member;

import java.util.List;

public class JsonResultMemberList extends JsonResult {

	private List<Member> data;
	/**
	 * An int, so it reads 0 when never set.
	 */
	private int total;

	public List<Member> getData() {
		return data;
	}

	public void setData(List<Member> data) {
		this.data = data;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
