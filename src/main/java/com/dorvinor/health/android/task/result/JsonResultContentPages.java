/*
 * Response wrapper that carries one ContentPages under data, on top of JsonResult. The field
 * starts as a new ContentPages rather than null.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.content.ContentPages;

public class JsonResultContentPages extends JsonResult{
	
	private ContentPages data=new ContentPages();

	public ContentPages getData() {
		return data;
	}

	public void setData(ContentPages data) {
		this.data = data;
	}

	 

	 
	
}
