/*
 * Holds one review entry: account, content and createdate strings plus a float star rating.
 */
package com.dorvinor.health.android.entity.goodsEnvalue;

import java.io.Serializable;

public class EnvalueContent implements Serializable {

	private String account;
	private String content;
	/**
	 * A String, so ordering entries by it compares characters, not parsed dates.
	 */
	private String createdate;
	/**
	 * Primitive float, so an unset rating reads as 0.0f; the setter accepts any value, negative
	 * included.
	 */
	private float star;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}
}
