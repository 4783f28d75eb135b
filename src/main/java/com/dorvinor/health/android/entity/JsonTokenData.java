/*
 * Serializable holder for a single token string, null until set.
 */
package com.dorvinor.health.android.entity;

import java.io.Serializable;

public class JsonTokenData implements Serializable {

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
