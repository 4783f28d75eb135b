/*
 * Holds a single id string with a plain getter and setter.
 */
package com.dorvinor.health.android.entity.sendquestion;

import java.io.Serializable;

public class SendData implements Serializable {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
