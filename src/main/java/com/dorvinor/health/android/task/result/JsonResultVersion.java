/*
 * Reply carrying a single Version in data; isSucess tells whether it can be read.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.frame.Version;

public class JsonResultVersion extends JsonResult {

	private Version data;

	public Version getData() {
		return data;
	}

	public void setData(Version data) {
		this.data = data;
	}
}
