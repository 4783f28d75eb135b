/*
 * Describes one collected goods entry with nine string fields, all null until set;
 * GoodsCollectionResult carries a list of these with a total.
 */
package com.dorvinor.health.android.entity.goodsCollection;

import java.io.Serializable;

public class GoodsCollectionData implements Serializable {

	private String productId;
	private String productPicture;
	private String productName;
	/**
	 * productNowprice and productPrice are text; code computing a discount must parse both, for
	 * example "80" and "100" give a difference of 20, and a null or non-numeric value makes
	 * parsing throw.
	 */
	private String productNowprice;
	private String productPrice;
	/**
	 * couponPrint, activtystr, giftID and unit share names with fields of JsonAllGoodsData, while
	 * the product-prefixed fields are named differently from that class's picture, name, nowPrice
	 * and price.
	 */
	private String couponPrint;
	private String activtystr;
	private String giftID;
	private String unit;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductPicture() {
		return productPicture;
	}

	public void setProductPicture(String productPicture) {
		this.productPicture = productPicture;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductNowprice() {
		return productNowprice;
	}

	public void setProductNowprice(String productNowprice) {
		this.productNowprice = productNowprice;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getCouponPrint() {
		return couponPrint;
	}

	public void setCouponPrint(String couponPrint) {
		this.couponPrint = couponPrint;
	}

	public String getActivtystr() {
		return activtystr;
	}

	public void setActivtystr(String activtystr) {
		this.activtystr = activtystr;
	}

	public String getGiftID() {
		return giftID;
	}

	public void setGiftID(String giftID) {
		this.giftID = giftID;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
