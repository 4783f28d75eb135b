/*
 * Reply holding a list of CricleMember entries in data and an int total; check isSucess before
 * reading either.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.cricle.CricleMember;

import java.util.List;

public class JsonResultCriclePersonList extends JsonResult {

	private List<CricleMember> data;
	/**
	 * An int, so it reads 0 when never set.
	 */
	private int total;

	public List<CricleMember> getData() {
		return data;
	}

	public void setData(List<CricleMember> data) {
		this.data = data;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
