/*
 * Pairs a directory name with the image that represents it; both are set once in the constructor
 * and can only be read afterwards.
 */
package com.dorvinor.health.android.entity;

/**
 * 自定义的类目
 */
public class Directory {

	private String directory_name;  //目录的名称
	private String directory_image;  //目录的图片（第一张图片）

	public Directory(String directory_name, String directory_image) {
		this.directory_name = directory_name;
		this.directory_image = directory_image;
	}

	public String getDirectory_image() {
		return directory_image;
	}

	public String getDirectory_name() {
		return directory_name;
	}
}
