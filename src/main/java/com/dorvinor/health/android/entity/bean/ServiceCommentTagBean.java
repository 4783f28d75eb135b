/*
 * Extends JsonResult with a Data object that pairs a star string with a list of CommentTagList
 * entries. Each entry holds a microid, a microvalue and a commentCount.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class ServiceCommentTagBean extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * One entry of Data.list. commentCount is text, so any total across entries needs each value
	 * parsed first.
	 */
	public static class CommentTagList implements Serializable {

		private String microid;
		private String microvalue;
		private String commentCount;

		public String getMicroid() {
			return microid;
		}

		public void setMicroid(String microid) {
			this.microid = microid;
		}

		public String getMicrovalue() {
			return microvalue;
		}

		public void setMicrovalue(String microvalue) {
			this.microvalue = microvalue;
		}

		public String getCommentCount() {
			return commentCount;
		}

		public void setCommentCount(String commentCount) {
			this.commentCount = commentCount;
		}
	}

	public static class Data implements Serializable {

		private List<CommentTagList> list;
		/**
		 * star is stored independently of the list; nothing derives it from the entries' counts.
		 */
		private String star;

		public List<CommentTagList> getList() {
			return list;
		}

		public void setList(List<CommentTagList> list) {
			this.list = list;
		}

		public String getStar() {
			return star;
		}

		public void setStar(String star) {
			this.star = star;
		}
	}
}
