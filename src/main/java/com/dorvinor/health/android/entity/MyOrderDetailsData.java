/*
 * Holds one line of an order: product id, picture, name, number, unit, price, spec info and
 * creation date. It is Serializable. Only productID is an int and reads 0 if never set; the other
 * fields are strings that stay null.
 */
package com.dorvinor.health.android.entity;

import java.io.Serializable;

public class MyOrderDetailsData implements Serializable {

	private int productID;
	private String picture;
	private String productName;
	private String productNumber;
	private String unit;
	/**
	 * price is a string, so any total built from it needs parsing first; nothing here checks its
	 * format.
	 */
	private String price;
	private String specInfo;
	/**
	 * createdate is kept as text, and nothing here parses or formats it.
	 */
	private String createdate;

	public int getProductID() {
		return productID;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductNumber() {
		return productNumber;
	}

	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSpecInfo() {
		return specInfo;
	}

	public void setSpecInfo(String specInfo) {
		this.specInfo = specInfo;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
}
