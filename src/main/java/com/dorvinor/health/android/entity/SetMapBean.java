/*
 * Serializable holder of a map from Integer keys to JsonShoppingCartData. data starts null, and
 * the setter stores the caller's map itself, so later changes to that map show here.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.entity.electricity.JsonShoppingCartData;

import java.io.Serializable;
import java.util.Map;

public class SetMapBean implements Serializable {
	private Map<Integer, JsonShoppingCartData> data;

	public Map<Integer, JsonShoppingCartData> getData() {
		return data;
	}

	public void setData(Map<Integer, JsonShoppingCartData> data) {
		this.data = data;
	}
}
