/*
 * Middle level of the category tree: identifying and display strings for one node, plus its own
 * list of JsonAllCategroriesData3 children.
 */
package com.dorvinor.health.android.entity.electricity;

import java.io.Serializable;
import java.util.List;

public class JsonAllCategroriesData2 implements Serializable {

	/**
	 * Held and returned by reference, not copied; null when no children were set.
	 */
	private List<JsonAllCategroriesData3> children;
	private String name;
	private String code;
	private String id;
	private String logo;
	private String pid;
	/**
	 * Kept as a String, so code that treats it as a flag must compare text rather than read a
	 * boolean.
	 */
	private String showInNav;

	public List<JsonAllCategroriesData3> getChildren() {
		return children;
	}

	public void setChildren(List<JsonAllCategroriesData3> children) {
		this.children = children;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getShowInNav() {
		return showInNav;
	}

	public void setShowInNav(String showInNav) {
		this.showInNav = showInNav;
	}
}
