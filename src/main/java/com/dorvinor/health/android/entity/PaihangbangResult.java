/*
 * A response holding a list of Data rows, each with a rank, picture, nikename and score. All four
 * are strings, so sorting by score or rank as text would put "10" before "9". Parse them first.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class PaihangbangResult extends JsonResult {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * Serializable row in which every field is null until set.
	 */
	public static class Data implements Serializable {

		private String rank;
		private String picture;
		private String nikename;
		private String score;

		public String getRank() {
			return rank;
		}

		public void setRank(String rank) {
			this.rank = rank;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public String getNikename() {
			return nikename;
		}

		public void setNikename(String nikename) {
			this.nikename = nikename;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}
	}
}
