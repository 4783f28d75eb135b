/*
 * Serializable holder for a single username string, null until setUsername is called.
 */
package com.dorvinor.health.android.entity.evalue;

import java.io.Serializable;

public class EvalueMember implements Serializable {

	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
