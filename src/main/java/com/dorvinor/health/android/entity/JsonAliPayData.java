/*
 * Holds one JsonAlipay under zfb_data; the constructor creates an empty one, so the getter is
 * non-null until set to null.
 */
package com.dorvinor.health.android.entity;

import java.io.Serializable;

public class JsonAliPayData implements Serializable {

	private JsonAlipay zfb_data;

	public JsonAliPayData() {
		this.zfb_data = new JsonAlipay();
	}

	public JsonAlipay getZfb_data() {
		return zfb_data;
	}

	public void setZfb_data(JsonAlipay zfb_data) {
		this.zfb_data = zfb_data;
	}

}
