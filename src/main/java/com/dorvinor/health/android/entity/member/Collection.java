/*
 * Extends Convisonmy with one more string field, feature, which is null until setFeature is
 * called.
 */
package com.dorvinor.health.android.entity.member;

import com.dorvinor.health.android.entity.personc.Convisonmy;

public class Collection extends Convisonmy {

	private String feature;

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}
}
