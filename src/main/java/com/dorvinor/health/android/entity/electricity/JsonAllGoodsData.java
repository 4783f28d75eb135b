/*
 * Describes one goods item as a flat serializable bean: identifiers, picture, pricing, stock and
 * promotion text, all held as strings except expressweight. JsonAllNumbersResultList carries a
 * list of these together with a total count. JsonShoppingCartData repeats nearly all of these
 * fields under the same names. Fields start null, or 0.0 for expressweight, and the setters do no
 * checking, so any value, null included, is stored and returned as is.
 */
package com.dorvinor.health.android.entity.electricity;

import java.io.Serializable;

public class JsonAllGoodsData implements Serializable {

	/**
	 * sellerId, id, giftID, htmlLinkId and catalogID are text, so matching two items means
	 * comparing these strings with equals, not ==.
	 */
	private String sellerId;
	private String id;
	private String picture;
	private String name;
	private String giftID;
	private String couponPrint;
	private String activtyKeyword;
	private String activtystr;
	private String activtyIntroduce;
	/**
	 * price and nowPrice are held as text, so arithmetic needs parsing first; for example "19.90"
	 * minus "15.90" gives 4.00 only after both are converted, and a null or non-numeric value
	 * makes Double.parseDouble or new BigDecimal throw.
	 */
	private String price;
	private String nowPrice;
	private String unit;
	/**
	 * sellcount, minGroupCount, sale and stock are counts kept as strings; a missing value stays
	 * null rather than reading as 0.
	 */
	private String sellcount;
	private String minGroupCount;
	/**
	 * Text, not a boolean; which values count as set is left to the code reading it.
	 */
	private String thirtyFlag;
	/**
	 * The only numeric field: a primitive double, so an unset weight reads as 0.0 and cannot be
	 * told apart from a real zero weight.
	 */
	private double expressweight;
	private String htmlLinkId;
	private String catalogID;
	private String introduce;
	private String sale;
	private String stock;
	/**
	 * couponContent1, couponContent2 and activtycontent are independent strings; nothing here
	 * requires one to be present when another is.
	 */
	private String couponContent1;
	private String couponContent2;
	private String activtycontent;

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGiftID() {
		return giftID;
	}

	public void setGiftID(String giftID) {
		this.giftID = giftID;
	}

	public String getCouponPrint() {
		return couponPrint;
	}

	public void setCouponPrint(String couponPrint) {
		this.couponPrint = couponPrint;
	}

	public String getActivtyKeyword() {
		return activtyKeyword;
	}

	public void setActivtyKeyword(String activtyKeyword) {
		this.activtyKeyword = activtyKeyword;
	}

	public String getActivtystr() {
		return activtystr;
	}

	public void setActivtystr(String activtystr) {
		this.activtystr = activtystr;
	}

	public String getActivtyIntroduce() {
		return activtyIntroduce;
	}

	public void setActivtyIntroduce(String activtyIntroduce) {
		this.activtyIntroduce = activtyIntroduce;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getSellcount() {
		return sellcount;
	}

	public void setSellcount(String sellcount) {
		this.sellcount = sellcount;
	}

	public String getMinGroupCount() {
		return minGroupCount;
	}

	public void setMinGroupCount(String minGroupCount) {
		this.minGroupCount = minGroupCount;
	}

	public String getThirtyFlag() {
		return thirtyFlag;
	}

	public void setThirtyFlag(String thirtyFlag) {
		this.thirtyFlag = thirtyFlag;
	}

	public double getExpressweight() {
		return expressweight;
	}

	public void setExpressweight(double expressweight) {
		this.expressweight = expressweight;
	}

	public String getHtmlLinkId() {
		return htmlLinkId;
	}

	public void setHtmlLinkId(String htmlLinkId) {
		this.htmlLinkId = htmlLinkId;
	}

	public String getCatalogID() {
		return catalogID;
	}

	public void setCatalogID(String catalogID) {
		this.catalogID = catalogID;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getSale() {
		return sale;
	}

	public void setSale(String sale) {
		this.sale = sale;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getCouponContent1() {
		return couponContent1;
	}

	public void setCouponContent1(String couponContent1) {
		this.couponContent1 = couponContent1;
	}

	public String getCouponContent2() {
		return couponContent2;
	}

	public void setCouponContent2(String couponContent2) {
		this.couponContent2 = couponContent2;
	}

	public String getActivtycontent() {
		return activtycontent;
	}

	public void setActivtycontent(String activtycontent) {
		this.activtycontent = activtycontent;
	}
}
