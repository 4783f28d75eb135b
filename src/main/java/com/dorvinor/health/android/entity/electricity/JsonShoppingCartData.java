/*
 * Describes one cart line as a serializable bean: nearly all the goods fields of JsonAllGoodsData
 * under the same names, plus a buyCount, a check flag, product-prefixed name and picture fields
 * and a specdesc. JsonShoppingCartResultList carries a list of these with a total. Only buyCount,
 * expressweight and check are primitives; every other field is a String that starts null, and no
 * setter validates its input.
 */
package com.dorvinor.health.android.entity.electricity;

import java.io.Serializable;

public class JsonShoppingCartData implements Serializable {

	/**
	 * id sits beside a separate productId, so the two identifiers are stored independently and
	 * code looking up the goods must choose which one it reads.
	 */
	private String id;
	/**
	 * Primitive int quantity: 0 when unset, and the setter accepts negative values without
	 * complaint. A line total such as buyCount 3 times a nowPrice of "12.50" gives 37.5 only after
	 * the caller parses the string.
	 */
	private int buyCount;
	private String nowPrice;
	private String giftID;
	private String sellerId;
	/**
	 * Primitive double, 0.0 when unset; it holds one unit's weight with no link to buyCount, so a
	 * weight of 0.5 with buyCount 4 comes to 2.0 only if the caller multiplies.
	 */
	private double expressweight;
	/**
	 * productPicture and productName exist alongside picture and name; both pairs are independent
	 * and nothing here keeps them in step.
	 */
	private String productPicture;
	private String productName;
	private String specdesc;
	private String unit;
	private String couponPrint;
	private String activtystr;
	private String activtyKeyword;
	private String activtyIntroduce;
	private String htmlLinkId;
	/**
	 * Starts false; it is the only boolean field and is read through isCheck rather than a
	 * get-prefixed method.
	 */
	private boolean check;
	private String thirtyFlag;
	private String name;
	private String minGroupCount;
	private String catalogID;
	private String productId;
	private String introduce;
	private String picture;
	/**
	 * price and nowPrice are strings, so they must be parsed before arithmetic, and a null or
	 * non-numeric value makes parsing throw.
	 */
	private String price;
	private String sale;
	private String sellcount;
	private String stock;
	private String couponContent1;
	private String couponContent2;
	/**
	 * Spelled with a capital C, unlike activtycontent in JsonAllGoodsData, so the two are distinct
	 * property names and copying between the classes has to map them explicitly.
	 */
	private String activtyContent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public String getGiftID() {
		return giftID;
	}

	public void setGiftID(String giftID) {
		this.giftID = giftID;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public double getExpressweight() {
		return expressweight;
	}

	public void setExpressweight(double expressweight) {
		this.expressweight = expressweight;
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

	public String getSpecdesc() {
		return specdesc;
	}

	public void setSpecdesc(String specdesc) {
		this.specdesc = specdesc;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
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

	public String getActivtyKeyword() {
		return activtyKeyword;
	}

	public void setActivtyKeyword(String activtyKeyword) {
		this.activtyKeyword = activtyKeyword;
	}

	public String getActivtyIntroduce() {
		return activtyIntroduce;
	}

	public void setActivtyIntroduce(String activtyIntroduce) {
		this.activtyIntroduce = activtyIntroduce;
	}

	public String getHtmlLinkId() {
		return htmlLinkId;
	}

	public void setHtmlLinkId(String htmlLinkId) {
		this.htmlLinkId = htmlLinkId;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getThirtyFlag() {
		return thirtyFlag;
	}

	public void setThirtyFlag(String thirtyFlag) {
		this.thirtyFlag = thirtyFlag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMinGroupCount() {
		return minGroupCount;
	}

	public void setMinGroupCount(String minGroupCount) {
		this.minGroupCount = minGroupCount;
	}

	public String getCatalogID() {
		return catalogID;
	}

	public void setCatalogID(String catalogID) {
		this.catalogID = catalogID;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSale() {
		return sale;
	}

	public void setSale(String sale) {
		this.sale = sale;
	}

	public String getSellcount() {
		return sellcount;
	}

	public void setSellcount(String sellcount) {
		this.sellcount = sellcount;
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

	public String getActivtyContent() {
		return activtyContent;
	}

	public void setActivtyContent(String activtyContent) {
		this.activtyContent = activtyContent;
	}
}
