/*
 * Pairs a state string with a memo string; both are free text, start null and are stored
 * unchecked.
 */
package com.dorvinor.health.android.entity.electricity;

import java.io.Serializable;

public class JsonStateData implements Serializable {

	private String state;
	private String memo;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
