/*
 * Holds a single url string with a plain getter and setter.
 */
package com.dorvinor.health.android.entity.walletShuoming;

import java.io.Serializable;

public class ShuomingData implements Serializable {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
