/*
 * Response wrapper that carries a single HeMember under data, created up front so getData starts
 * non-null.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.HeMember;

public class JsonResultHotOrExpertList extends JsonResult {

	private HeMember data = new HeMember();

	public HeMember getData() {
		return data;
	}

	public void setData(HeMember data) {
		this.data = data;
	}

}
