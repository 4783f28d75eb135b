/*
 * Serializable holder for a single url string, null until set.
 */
package com.dorvinor.health.android.entity;

import java.io.Serializable;

public class JsonTelecomPayData implements Serializable {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
