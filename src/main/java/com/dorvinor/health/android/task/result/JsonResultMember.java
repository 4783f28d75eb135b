/*
 * Reply carrying a single Member in data rather than a list.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.member.Member;

public class JsonResultMember extends JsonResult {

	private Member data;

	public Member getData() {
		return data;
	}

	public void setData(Member data) {
		this.data = data;
	}
}
