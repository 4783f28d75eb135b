/*
 * Holds one store banner entry: a picture string and a link string, with no checks on either.
 */
package com.dorvinor.health.android.entity.storeBanner;

import java.io.Serializable;

public class StoreBannerData implements Serializable {

	private String picture;
	private String link;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
