/*
 * Holds one OrderRes under wx_data; the constructor creates an empty OrderRes, so reads through
 * getWx_data are non-null until setWx_data passes null.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.entity.payresult.OrderRes;

import java.io.Serializable;

public class JsonWxPayData implements Serializable {

	private OrderRes wx_data;

	public JsonWxPayData() {
		this.wx_data = new OrderRes();

	}

	public OrderRes getWx_data() {
		return wx_data;
	}

	public void setWx_data(OrderRes wx_data) {
		this.wx_data = wx_data;
	}

}
