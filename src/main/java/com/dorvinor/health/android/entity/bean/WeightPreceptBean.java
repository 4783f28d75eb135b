/*
 * Extends JsonResult with a list of lists of Data entries, each entry holding color, content and
 * title strings.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class WeightPreceptBean extends JsonResult {

	/**
	 * Nested list: the outer list holds groups of entries, so data.get(1).get(0) is the first
	 * entry of the second group. Either level may be null or empty.
	 */
	private List<List<Data>> data;

	public List<List<Data>> getData() {
		return data;
	}

	public void setData(List<List<Data>> data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private String color;
		private String content;
		private String title;

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
