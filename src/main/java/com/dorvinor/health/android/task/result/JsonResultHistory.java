/*
 * Reply whose data is a list of rows, each row itself a list of strings.
 */
package com.dorvinor.health.android.task.result;

import java.util.List;

public class JsonResultHistory extends JsonResult {

	private List<List<String>> data;

	public List<List<String>> getData() {
		return data;
	}

	public void setData(List<List<String>> data) {
		this.data = data;
	}
}
