/*
 * Holds one JsonTelecomPayData under dx_data, created empty by the constructor, so getDx_data is
 * non-null unless set to null.
 */
package com.dorvinor.health.android.entity;

import java.io.Serializable;

public class JsonTelecomData implements Serializable {
	private JsonTelecomPayData dx_data;

	public JsonTelecomData() {
		this.dx_data = new JsonTelecomPayData();
	}

	public JsonTelecomPayData getDx_data() {
		return dx_data;
	}

	public void setDx_data(JsonTelecomPayData dx_data) {
		this.dx_data = dx_data;
	}

}
