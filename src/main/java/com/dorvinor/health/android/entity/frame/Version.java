/*
 * Holds three strings, version, description and download, exactly as set.
 */
package com.dorvinor.health.android.entity.frame;

import java.io.Serializable;

public class Version implements Serializable {

	/**
	 * Kept as text, so comparing two versions with compareTo orders them by characters: "10" sorts
	 * before "9".
	 */
	private String version;
	private String description;
	private String download;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}
}
