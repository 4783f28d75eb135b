/*
 * A response whose data holds a set of my-prefixed fields (mypicture, mynikename, myrankstr and
 * myscore) together with a ranklist of entries. Ranklist rows carry picture, nikename and score
 * but no rank field. Any place shown for a row must therefore come from its position in the list.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class YanzhiShouyeResult extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private String mypicture;
		private String mynikename;
		private String myrankstr;
		/**
		 * myscore is a string, like the row scores, so comparing it with them needs parsing.
		 */
		private String myscore;
		/**
		 * ranklist stays null until set, so a reader must check it before iterating.
		 */
		private List<Ranklist> ranklist;

		public String getMypicture() {
			return mypicture;
		}

		public void setMypicture(String mypicture) {
			this.mypicture = mypicture;
		}

		public String getMynikename() {
			return mynikename;
		}

		public void setMynikename(String mynikename) {
			this.mynikename = mynikename;
		}

		public String getMyrankstr() {
			return myrankstr;
		}

		public void setMyrankstr(String myrankstr) {
			this.myrankstr = myrankstr;
		}

		public String getMyscore() {
			return myscore;
		}

		public void setMyscore(String myscore) {
			this.myscore = myscore;
		}

		public List<Ranklist> getRanklist() {
			return ranklist;
		}

		public void setRanklist(List<Ranklist> ranklist) {
			this.ranklist = ranklist;
		}
	}

	public static class Ranklist implements Serializable {

		private String picture;
		private String nikename;
		private String score;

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
