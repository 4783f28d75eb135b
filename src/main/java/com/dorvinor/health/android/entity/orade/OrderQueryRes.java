/*
 * Response holder with one String trade_state field, which is null until set.
 */
package com.dorvinor.health.android.entity.orade;

public class OrderQueryRes {
	private String trade_state;

	public String getTrade_state() {
		return trade_state;
	}

	public void setTrade_state(String trade_state) {
		this.trade_state = trade_state;
	}

}
