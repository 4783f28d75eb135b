/*
 * Leaf level of the category tree, holding strings only; unlike the two levels above, its children
 * field is a plain String, so the nesting stops here.
 */
package com.dorvinor.health.android.entity.electricity;

import java.io.Serializable;

public class JsonAllCategroriesData3 implements Serializable {

	private String name;
	private String logo;
	private String code;
	/**
	 * A String rather than a list, so this class cannot hold further nodes; whatever text is set
	 * is returned unchanged.
	 */
	private String children;
	private String showInNav;
	private String pid;
	private String id;
	/**
	 * couponPrint and activtystr also appear on JsonAllGoodsData and JsonShoppingCartData under
	 * the same names.
	 */
	private String couponPrint;
	private String activtystr;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public String getShowInNav() {
		return showInNav;
	}

	public void setShowInNav(String showInNav) {
		this.showInNav = showInNav;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
}
