/*
 * Leaf node of the goods classification tree held by ChildrenTwo; all seven fields are strings
 * that start null.
 */
package com.dorvinor.health.android.entity.firstGoodsClassify;

import java.io.Serializable;

public class ChildrenThree implements Serializable {

	private String code;
	private String name;
	/**
	 * A String, not a list, so the tree below FirstGoodsClassifyData ends at this level.
	 */
	private String children;
	private String showInNav;
	/**
	 * pid and id are independent strings; nothing here checks that pid matches the id of the
	 * ChildrenTwo holding this node.
	 */
	private String pid;
	private String logo;
	private String id;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
