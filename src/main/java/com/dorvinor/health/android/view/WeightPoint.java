/*
 * Holds one chart point: an x label, never null, and a weight returned as float by parsing its
 * decimal string.
 */
package com.dorvinor.health.android.view;

public class WeightPoint {

	public String x;
	public double yWeight;

	public WeightPoint(String x, double yWeight) {
		if (x == null) {
			this.x = "";// 处理过空值
		} else {
			this.x = x;
		}
		this.yWeight = yWeight;
	}

	public float getyWeight() {
		return Float.parseFloat(String.valueOf(yWeight));
	}

	public String getX() {
		return x;
	}
}
