/*
 * Serializable holder for an id string and a content string; both start null and the setters store
 * whatever they are given.
 */
package com.dorvinor.health.android.entity.eivaluation;

import java.io.Serializable;

public class JsonEivaluationData implements Serializable {

	private String id;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
