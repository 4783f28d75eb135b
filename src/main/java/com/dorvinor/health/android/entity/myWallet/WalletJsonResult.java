/*
 * Adds an int total, a list of WalletData and a totalPoint string to JsonResult's members.
 */
package com.dorvinor.health.android.entity.myWallet;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class WalletJsonResult extends JsonResult {

	private int total;
	private List<WalletData> data;
	/**
	 * Text, unlike total, so arithmetic on it needs parsing first and fails on null.
	 */
	private String totalPoint;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<WalletData> getData() {
		return data;
	}

	public void setData(List<WalletData> data) {
		this.data = data;
	}

	public String getTotalPoint() {
		return totalPoint;
	}

	public void setTotalPoint(String totalPoint) {
		this.totalPoint = totalPoint;
	}
}
