/*
 * Holds one product spec entry: price, id, size and stock, all as strings. Code that compares
 * prices or checks stock must parse them first.
 */
package com.dorvinor.health.android.entity.product;

import java.io.Serializable;

public class JsonProdcategoriesData implements Serializable {

	private String specPrice;
	private String id;
	private String specSize;
	/**
	 * A string, not an int, so an empty or non-numeric value passes through unchecked.
	 */
	private String specStock;

	public String getSpecPrice() {
		return specPrice;
	}

	public void setSpecPrice(String specPrice) {
		this.specPrice = specPrice;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpecSize() {
		return specSize;
	}

	public void setSpecSize(String specSize) {
		this.specSize = specSize;
	}

	public String getSpecStock() {
		return specStock;
	}

	public void setSpecStock(String specStock) {
		this.specStock = specStock;
	}
}
