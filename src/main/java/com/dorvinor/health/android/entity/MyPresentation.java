/*
 * JsonResult subclass carrying a PresentationEntity as data, created empty by the constructor, so
 * getData returns non-null until setData replaces it.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.task.result.JsonResult;

public class MyPresentation extends JsonResult {

	private PresentationEntity data;

	public MyPresentation() {
		this.data = new PresentationEntity();
	}

	public PresentationEntity getData() {
		return data;
	}

	public void setData(PresentationEntity data) {
		this.data = data;
	}
}
