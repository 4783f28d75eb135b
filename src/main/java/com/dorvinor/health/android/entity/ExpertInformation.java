/*
 * Serializable holder for an expert's record: full name, picture, registration time, login id, a
 * validated name, and who inserted or updated it and when. Every field is a String, times
 * included, so no date parsing or format check happens here; each getter and setter only reads or
 * writes its own field.
 */
package com.dorvinor.health.android.entity;

import java.io.Serializable;

/**
 * 专家信息
 */
public class ExpertInformation implements Serializable {

	//姓名
	private String fullname;
	//录入名称
	private String insertName;
	//录入时间
	private String inserttime;
	//图片
	private String picture;
	//注册的时间
	private String registertime;
	//修改名称
	private String updateName;
	//修改时间
	private String updatetime;
	//用户登录id
	private String userLogonId;
	//验证的名称
	private String validName;

	/**
	 * Any field that no setter has filled reads as null, since no field is initialized.
	 */
	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getInsertName() {
		return insertName;
	}

	public void setInsertName(String insertName) {
		this.insertName = insertName;
	}

	public String getInserttime() {
		return inserttime;
	}

	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getRegistertime() {
		return registertime;
	}

	public void setRegistertime(String registertime) {
		this.registertime = registertime;
	}

	public String getUpdateName() {
		return updateName;
	}

	public void setUpdateName(String updateName) {
		this.updateName = updateName;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getUserLogonId() {
		return userLogonId;
	}

	public void setUserLogonId(String userLogonId) {
		this.userLogonId = userLogonId;
	}

	public String getValidName() {
		return validName;
	}

	public void setValidName(String validName) {
		this.validName = validName;
	}
}
