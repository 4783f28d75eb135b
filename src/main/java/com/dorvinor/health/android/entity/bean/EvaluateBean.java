/*
 * Wraps one Data object on top of JsonResult. The object holds a commentcls string, a float star
 * value, content text and a flag string.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;

public class EvaluateBean extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private String commentcls;
		/**
		 * star is a float defaulting to 0.0f with no range check, so any value, including a
		 * negative one, is kept as set.
		 */
		private float star;
		private String content;
		private String flag;

		public String getCommentcls() {
			return commentcls;
		}

		public void setCommentcls(String commentcls) {
			this.commentcls = commentcls;
		}

		public float getStar() {
			return star;
		}

		public void setStar(float star) {
			this.star = star;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}
	}
}
