/*
 * A Member with two extra values, a Sex object and an isHot string, both null until set.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.entity.member.Member;

import java.io.Serializable;

public class HeMember extends Member {

	private Sex sex;
	private String isHot;

	public Sex getSex() {
		return sex;
	}

	public void setSex(Sex sex) {
		this.sex = sex;
	}

	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	/**
	 * Wraps the sex as a single content string and is Serializable on its own.
	 */
	public static class Sex implements Serializable {

		private String content;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
