/*
 * Holds one product's details together with activity, coupon and group-buy fields as a
 * Serializable bean. Every field is a String, including the price and the minimum group size, and
 * every accessor passes values through unchanged, so any numeric parsing or validation falls to
 * the caller. Fields stay null until their setters run.
 */
package com.dorvinor.health.android.entity.buy;

import java.io.Serializable;

public class JsongoodsData implements Serializable {
	private String sellerid;
	private String p_id;
	private String p_picture;
	/**
	 * Kept as text; a caller comparing or summing prices must parse it and handle null or
	 * malformed values itself.
	 */
	private String p_price;
	private String p_productHTML;
	private String p_name;
	private String giftID;
	private String activtyIntroduce;
	private String activtyKeyword;
	private String activtystr;
	private String couponContent1;
	private String couponContent2;
	private String couponPrint;
	/**
	 * The spelling activitySatus is used the same way in the field, getter and setter, so code
	 * that finds this property by name must use it as it stands.
	 */
	private String activitySatus;
	private String thirtyFlag;
	/**
	 * A String even though it holds a count, so a value such as "3" must be parsed, for example
	 * with Integer.parseInt, before comparing it to a number; that call throws on null or
	 * non-numeric text.
	 */
	private String minGroupCount;
	/** 拼团商品最小成团人数 */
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
	
	public String getActivitySatus() {
		return activitySatus;
	}

	public void setActivitySatus(String activitySatus) {
		this.activitySatus = activitySatus;
	}

	public String getGiftID() {
		return giftID;
	}

	public void setGiftID(String giftID) {
		this.giftID = giftID;
	}

	public String getActivtyIntroduce() {
		return activtyIntroduce;
	}

	public void setActivtyIntroduce(String activtyIntroduce) {
		this.activtyIntroduce = activtyIntroduce;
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

	public String getCouponPrint() {
		return couponPrint;
	}

	public void setCouponPrint(String couponPrint) {
		this.couponPrint = couponPrint;
	}

	public String getSellerid() {
		return sellerid;
	}

	public void setSellerid(String sellerid) {
		this.sellerid = sellerid;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getP_picture() {
		return p_picture;
	}

	public void setP_picture(String p_picture) {
		this.p_picture = p_picture;
	}

	public String getP_price() {
		return p_price;
	}

	public void setP_price(String p_price) {
		this.p_price = p_price;
	}

	public String getP_productHTML() {
		return p_productHTML;
	}

	public void setP_productHTML(String p_productHTML) {
		this.p_productHTML = p_productHTML;
	}

	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

}
