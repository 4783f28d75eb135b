/*
 * Holds one selectable item: id, content, value and icon strings plus a checked flag.
 */
package com.dorvinor.health.android.entity.frame;

import java.io.Serializable;

public class SuggestObject implements Serializable {

	private String id;
	private String content;
	private String value;
	private String icon;
	/**
	 * Starts false; read through isChecked but written through setIsChecked, so the getter and
	 * setter names do not follow one pattern.
	 */
	private boolean isChecked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
