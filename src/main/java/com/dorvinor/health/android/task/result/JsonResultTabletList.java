/*
 * Reply whose data lists Label entries; unlike the paged replies, it has no total field.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.baseLibrary.Label;

import java.util.List;

public class JsonResultTabletList extends JsonResult {

	private List<Label> data;

	public List<Label> getData() {
		return data;
	}

	public void setData(List<Label> data) {
		this.data = data;
	}
}
