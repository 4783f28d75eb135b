/*
 * Serializable carrier for one order-info string, which is null until set.
 */
package com.dorvinor.health.android.entity;

import java.io.Serializable;

public class JsonAlipay implements Serializable {

	private String orderInfo;

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}
}
