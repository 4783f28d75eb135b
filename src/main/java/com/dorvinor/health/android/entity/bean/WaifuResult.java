/*
 * Carries a server reply as a JsonResult whose data field holds one Data object: a user's name and
 * picture strings, four int counters, a rank string and a list of RecordList entries. Data and
 * RecordList are non-static inner classes, so each instance is tied to an enclosing WaifuResult
 * and must be created through one, as in result.new Data(). Every accessor stores or returns the
 * value as given, with no parsing, copying or checks.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class WaifuResult extends JsonResult {

	/**
	 * Starts as null and stays null until setData is called, so callers of getData must handle a
	 * missing payload.
	 */
	private Data data;

	/**
	 * 设置data
	 * 
	 * @param data
	 */
	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * @return data
	 */
	public Data getData() {
		return this.data;
	}

	public class Data {

		private String mynikename;
		private String mypicture;
		private int usetimes;
		private int score;
		private int currentdays;
		private int maxdays;
		/**
		 * Left null until setRecordList runs; the list is kept by reference, so later changes the
		 * caller makes to it show through getRecordList.
		 */
		private List<RecordList> recordList;
		/**
		 * Held as a String, while each RecordList keeps its rank both as an int and as a separate
		 * String.
		 */
		private String myrank;
		
		public String getMyrank() {
			return myrank;
		}

		public void setMyrank(String myrank) {
			this.myrank = myrank;
		}

		/**
		 * 设置score
		 * 
		 * @param score
		 */
		public void setScore(int score) {
			this.score = score;
		}

		/**
		 * @return score
		 */
		public int getScore() {
			return this.score;
		}

		/**
		 * 设置mypicture
		 * 
		 * @param mypicture
		 */
		public void setMypicture(String mypicture) {
			this.mypicture = mypicture;
		}

		/**
		 * @return mypicture
		 */
		public String getMypicture() {
			return this.mypicture;
		}

		/**
		 * 设置recordList
		 * 
		 * @param recordList
		 */
		public void setRecordList(List<RecordList> recordList) {
			this.recordList = recordList;
		}

		/**
		 * @return recordList
		 */
		public List<RecordList> getRecordList() {
			return this.recordList;
		}

		/**
		 * 设置mynikename
		 * 
		 * @param mynikename
		 */
		public void setMynikename(String mynikename) {
			this.mynikename = mynikename;
		}

		/**
		 * @return mynikename
		 */
		public String getMynikename() {
			return this.mynikename;
		}

		/**
		 * 设置usetimes
		 * 
		 * @param usetimes
		 */
		public void setUsetimes(int usetimes) {
			this.usetimes = usetimes;
		}

		/**
		 * @return usetimes
		 */
		public int getUsetimes() {
			return this.usetimes;
		}

		/**
		 * 设置maxdays
		 * 
		 * @param maxdays
		 */
		public void setMaxdays(int maxdays) {
			this.maxdays = maxdays;
		}

		/**
		 * @return maxdays
		 */
		public int getMaxdays() {
			return this.maxdays;
		}

		/**
		 * 设置currentdays
		 * 
		 * @param currentdays
		 */
		public void setCurrentdays(int currentdays) {
			this.currentdays = currentdays;
		}

		/**
		 * @return currentdays
		 */
		public int getCurrentdays() {
			return this.currentdays;
		}
	}

	/**
	 * Each entry keeps scoreadd and rank twice, once as int and once as String. The pairs are set
	 * independently, so setScoreadd never updates scoreaddStr and setRank never updates rankStr.
	 */
	public class RecordList {

		private String id;
		private String skincaretime;
		private int rank;
		private int scoreadd;
		private String scoreaddStr;
		private String rankStr;
		/**
		 * 设置scoreadd
		 * 
		 * @param scoreadd
		 */
		public void setScoreadd(int scoreadd) {
			this.scoreadd = scoreadd;
		}

		/**
		 * @return scoreadd
		 */
		public int getScoreadd() {
			return this.scoreadd;
		}
		/**
		 * 设置skincaretime
		 * 
		 * @param skincaretime
		 */
		public void setSkincaretime(String skincaretime) {
			this.skincaretime = skincaretime;
		}

		/**
		 * @return skincaretime
		 */
		public String getSkincaretime() {
			return this.skincaretime;
		}

		/**
		 * 设置scoreaddStr
		 * 
		 * @param scoreaddStr
		 */
		public void setScoreaddStr(String scoreaddStr) {
			this.scoreaddStr = scoreaddStr;
		}

		/**
		 * @return scoreaddStr
		 */
		public String getScoreaddStr() {
			return this.scoreaddStr;
		}
		/**
		 * 设置rank
		 * 
		 * @param rank
		 */
		public void setRank(int rank) {
			this.rank = rank;
		}

		/**
		 * @return rank
		 */
		public int getRank() {
			return this.rank;
		}

		/**
		 * 设置id
		 * 
		 * @param id
		 */
		public void setId(String id) {
			this.id = id;
		}

		/**
		 * @return id
		 */
		public String getId() {
			return this.id;
		}

		public String getRankStr() {
			return rankStr;
		}

		public void setRankStr(String rankStr) {
			this.rankStr = rankStr;
		}

	}

}
