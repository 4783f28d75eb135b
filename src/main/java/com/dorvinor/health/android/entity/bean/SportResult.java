/*
 * Extends JsonResult with a Data object that pairs a list of SportList video entries with three
 * heart-rate and target strings. Each SportList entry describes one sport video: descriptive text,
 * picture and video path, price and time, view total, strength, product and sport ids, a main
 * points code, and purchase and trial values. Both nested types are Serializable and only hold
 * values; nothing here compares heart rates or decides access to a video.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class SportResult extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private List<SportList> sportList;
		/**
		 * The heart-rate fields are strings, so comparing exerciseHeartRate with maxHeartRate
		 * needs both values parsed first.
		 */
		private String exerciseHeartRate;
		private String exerciseTarget;
		private String maxHeartRate;

		public List<SportList> getSportList() {
			return sportList;
		}

		public void setSportList(List<SportList> sportList) {
			this.sportList = sportList;
		}

		public String getExerciseHeartRate() {
			return exerciseHeartRate;
		}

		public void setExerciseHeartRate(String exerciseHeartRate) {
			this.exerciseHeartRate = exerciseHeartRate;
		}

		public String getExerciseTarget() {
			return exerciseTarget;
		}

		public void setExerciseTarget(String exerciseTarget) {
			this.exerciseTarget = exerciseTarget;
		}

		public String getMaxHeartRate() {
			return maxHeartRate;
		}

		public void setMaxHeartRate(String maxHeartRate) {
			this.maxHeartRate = maxHeartRate;
		}
	}

	/**
	 * One video entry; an instance is a single item, not a list.
	 */
	public static class SportList implements Serializable {

		private String picture;
		/**
		 * Primitive boolean, so an entry that was never set reads false through getHaveBought.
		 */
		private boolean haveBought;
		/**
		 * videoPrice is text, so parse it before any arithmetic.
		 */
		private String videoPrice;
		private String sportName;
		private String summary;
		private String videoTime;
		private String viewTotal;
		private String strength;
		/**
		 * tryAndSee is a primitive int that reads 0 when unset, while tryAndSeeStr is a separate
		 * string. Nothing keeps the two in step, so setting one leaves the other unchanged.
		 */
		private int tryAndSee;
		private String tryAndSeeStr;
		private String videoDesc;
		/**
		 * videoPath is stored as given; nothing checks that it is present or well formed.
		 */
		private String videoPath;
		private String productId;
		private String sportid;
		private String mainPointsCode;

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public boolean getHaveBought() {
			return haveBought;
		}

		public void setHaveBought(boolean haveBought) {
			this.haveBought = haveBought;
		}

		public String getVideoPrice() {
			return videoPrice;
		}

		public void setVideoPrice(String videoPrice) {
			this.videoPrice = videoPrice;
		}

		public String getSportName() {
			return sportName;
		}

		public void setSportName(String sportName) {
			this.sportName = sportName;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getVideoTime() {
			return videoTime;
		}

		public void setVideoTime(String videoTime) {
			this.videoTime = videoTime;
		}

		public String getViewTotal() {
			return viewTotal;
		}

		public void setViewTotal(String viewTotal) {
			this.viewTotal = viewTotal;
		}

		public String getStrength() {
			return strength;
		}

		public void setStrength(String strength) {
			this.strength = strength;
		}

		public int getTryAndSee() {
			return tryAndSee;
		}

		public void setTryAndSee(int tryAndSee) {
			this.tryAndSee = tryAndSee;
		}

		public String getTryAndSeeStr() {
			return tryAndSeeStr;
		}

		public void setTryAndSeeStr(String tryAndSeeStr) {
			this.tryAndSeeStr = tryAndSeeStr;
		}

		public String getVideoDesc() {
			return videoDesc;
		}

		public void setVideoDesc(String videoDesc) {
			this.videoDesc = videoDesc;
		}

		public String getVideoPath() {
			return videoPath;
		}

		public void setVideoPath(String videoPath) {
			this.videoPath = videoPath;
		}

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getSportid() {
			return sportid;
		}

		public void setSportid(String sportid) {
			this.sportid = sportid;
		}

		public String getMainPointsCode() {
			return mainPointsCode;
		}

		public void setMainPointsCode(String mainPointsCode) {
			this.mainPointsCode = mainPointsCode;
		}
	}
}
