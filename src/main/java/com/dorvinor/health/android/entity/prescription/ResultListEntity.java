/*
 * Holds one category, its result text and a numeric score as a Serializable value object.
 */
package com.dorvinor.health.android.entity.prescription;

import java.io.Serializable;

public class ResultListEntity implements Serializable {

	private String category;
	private String result;
	/**
	 * A double, so it reads 0.0 when it was never set.
	 */
	private double score;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}
}
