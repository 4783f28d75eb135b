/*
 * Serializable pair of a picture's display name and its path, set once by the constructor, with no
 * setters.
 */
package com.dorvinor.health.android.entity;

import java.io.Serializable;

/**
 * 图片
 */
public class Picture implements Serializable {

	private String display_name;   //（相对路径）（不包含.xxx）
	private String picture_path;  //（绝对路径）

	/**
	 * Neither argument is checked, so nulls pass straight through to the getters.
	 */
	public Picture(String display_name, String picture_path) {
		this.display_name = display_name;
		this.picture_path = picture_path;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public String getPicture_path() {
		return picture_path;
	}
}
