/*
 * Top level of a three-level category tree: a name and code plus a list of JsonAllCategroriesData2
 * nodes, each of which holds a list of JsonAllCategroriesData3 leaves.
 */
package com.dorvinor.health.android.entity.electricity;

import java.io.Serializable;
import java.util.List;

public class JsonAllCategroriesData1 implements Serializable {

	private String name;
	private String code;
	/**
	 * Null until set; the getter returns this same list, so changes made through it change this
	 * object.
	 */
	private List<JsonAllCategroriesData2> children;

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

	public List<JsonAllCategroriesData2> getChildren() {
		return children;
	}

	public void setChildren(List<JsonAllCategroriesData2> children) {
		this.children = children;
	}
}
