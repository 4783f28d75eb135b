/*
 * Serializable text record with four independent string fields: result, describe, damage and
 * suggestion. Each is read and written through a plain getter and setter, and unset fields read as
 * null.
 */
package com.dorvinor.health.android.entity.baseLibrary;

import java.io.Serializable;

public class Prescription implements Serializable {

	private String result;
	private String describe;
	private String damage;
	private String suggestion;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getDamage() {
		return damage;
	}

	public void setDamage(String damage) {
		this.damage = damage;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}
}
