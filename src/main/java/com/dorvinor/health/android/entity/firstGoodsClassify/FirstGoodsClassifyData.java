/*
 * Root of the goods classification tree, holding a code, a name and a list of ChildrenTwo nodes,
 * which in turn hold ChildrenThree leaves.
 */
package com.dorvinor.health.android.entity.firstGoodsClassify;

import java.io.Serializable;
import java.util.List;

public class FirstGoodsClassifyData implements Serializable {

	private String code;
	private String name;
	/**
	 * Null until set; the getter hands back this same list.
	 */
	private List<ChildrenTwo> children;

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

	public List<ChildrenTwo> getChildren() {
		return children;
	}

	public void setChildren(List<ChildrenTwo> children) {
		this.children = children;
	}
}
