/*
 * Holds one saved address as strings: id, name, mobile, pcadetail, addrass and isdefault, each
 * null until set. It is Serializable, so an instance can travel in an Intent or Bundle extra.
 */
package com.dorvinor.health.android.entity;

import java.io.Serializable;

public class JsonAdressData implements Serializable {

	private String id;
	private String name;
	private String mobile;
	private String pcadetail;
	private String addrass;
	/**
	 * isdefault is a string, not a boolean, and no value is checked here.
	 */
	private String isdefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPcadetail() {
		return pcadetail;
	}

	public void setPcadetail(String pcadetail) {
		this.pcadetail = pcadetail;
	}

	public String getAddrass() {
		return addrass;
	}

	public void setAddrass(String addrass) {
		this.addrass = addrass;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
