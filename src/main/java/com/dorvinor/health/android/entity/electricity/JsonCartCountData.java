/*
 * Wraps a single int count, which reads as 0 until set.
 */
package com.dorvinor.health.android.entity.electricity;

import java.io.Serializable;

public class JsonCartCountData implements Serializable {

	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
