/*
 * JsonResult subclass carrying one ContentPages as data; the constructor, placed after the
 * accessors, creates an empty one, so getData is non-null until setData replaces it.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.entity.content.ContentPages;
import com.dorvinor.health.android.task.result.JsonResult;

public class JsonResultContentPagerCollectionList extends JsonResult {
	private ContentPages data;

	public ContentPages getData() {
		return data;
	}

	public void setData(ContentPages data) {
		this.data = data;
	}

	public JsonResultContentPagerCollectionList() {
		this.data = new ContentPages();
	}
}
