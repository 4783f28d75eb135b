/*
 * Holds one product's details as a flat bean: identifiers, prices, stock and sales counts, coupon
 * and activity texts, images and an HTML body. Nearly every value, prices and counts included, is
 * a string, so any arithmetic or ordering needs parsing by the caller. Only expressweight is a
 * double, and it reads 0.0 when never set. The class shares most of its fields with
 * ActivityProductListData and adds isFavorite, images and p_productHTML. Getters and setters pass
 * references through and check nothing.
 */
package com.dorvinor.health.android.entity;

import java.io.Serializable;

public class JsonGoodsDetailsData implements Serializable {

	/**
	 * minGroupCount and thirtyFlag are strings even where they carry a count or a flag, so an
	 * absent value is null rather than 0 or false.
	 */
	private String minGroupCount;
	private String thirtyFlag;
	private String picture;
	private String giftID;
	/**
	 * nowPrice and price are separate strings, and nothing here relates them or checks their
	 * format.
	 */
	private String nowPrice;
	private String unit;
	/**
	 * Stock is text, so "9" sorts after "10" when compared as strings. Parse it before ordering.
	 */
	private String stock;
	private String catalogID;
	private String id;
	private String introduce;
	private String name;
	private String price;
	private String sale;
	private String sellcount;
	private String activtystr;
	private String couponPrint;
	private String sellerId;
	/**
	 * The two coupon texts are independent fields, and either may be null.
	 */
	private String couponContent1;
	private String couponContent2;
	private String activtyKeyword;
	private String activtyContent;
	private String activtyIntroduce;
	/**
	 * The only numeric field. When unset it reads 0.0, which a caller cannot tell apart from a
	 * real zero weight.
	 */
	private double expressweight;
	/**
	 * isFavorite is a string flag, null until set.
	 */
	private String isFavorite;
	/**
	 * images holds one string, not a list.
	 */
	private String images;
	/**
	 * p_productHTML holds markup as plain text, and nothing here parses it.
	 */
	private String p_productHTML;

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

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getGiftID() {
		return giftID;
	}

	public void setGiftID(String giftID) {
		this.giftID = giftID;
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

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getCatalogID() {
		return catalogID;
	}

	public void setCatalogID(String catalogID) {
		this.catalogID = catalogID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getActivtystr() {
		return activtystr;
	}

	public void setActivtystr(String activtystr) {
		this.activtystr = activtystr;
	}

	public String getCouponPrint() {
		return couponPrint;
	}

	public void setCouponPrint(String couponPrint) {
		this.couponPrint = couponPrint;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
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

	public String getActivtyKeyword() {
		return activtyKeyword;
	}

	public void setActivtyKeyword(String activtyKeyword) {
		this.activtyKeyword = activtyKeyword;
	}

	public String getActivtyContent() {
		return activtyContent;
	}

	public void setActivtyContent(String activtyContent) {
		this.activtyContent = activtyContent;
	}

	public String getActivtyIntroduce() {
		return activtyIntroduce;
	}

	public void setActivtyIntroduce(String activtyIntroduce) {
		this.activtyIntroduce = activtyIntroduce;
	}

	public double getExpressweight() {
		return expressweight;
	}

	public void setExpressweight(double expressweight) {
		this.expressweight = expressweight;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getP_productHTML() {
		return p_productHTML;
	}

	public void setP_productHTML(String p_productHTML) {
		this.p_productHTML = p_productHTML;
	}
}
