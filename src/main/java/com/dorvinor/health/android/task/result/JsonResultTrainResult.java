/*
 * Response wrapper for training results that adds three cover picture strings, a picture, a
 * description, a list of ExamnationListEntity and a nested list of TrainExerciseEntity to
 * JsonResult. No field is initialised, so each getter returns null until its setter runs. The
 * accessors only store and return references.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.prescription.ExamnationListEntity;
import com.dorvinor.health.android.entity.prescription.TrainExerciseEntity;

import java.util.List;

public class JsonResultTrainResult extends JsonResult{


	private String highCoverPic;
	private String middleCoverPic;
	private String primaryCoverPic;
	private String picture;
	private String describe;
	private List<ExamnationListEntity> testList;
	/**
	 * The outer list groups inner lists of TrainExerciseEntity. The setter keeps the reference it
	 * is given, so the grouping stays exactly as it was supplied.
	 */
	private List<List<TrainExerciseEntity>> strongList;

	public String getHighCoverPic() {
		return highCoverPic;
	}

	public void setHighCoverPic(String highCoverPic) {
		this.highCoverPic = highCoverPic;
	}

	public String getMiddleCoverPic() {
		return middleCoverPic;
	}

	public void setMiddleCoverPic(String middleCoverPic) {
		this.middleCoverPic = middleCoverPic;
	}

	public String getPrimaryCoverPic() {
		return primaryCoverPic;
	}

	public void setPrimaryCoverPic(String primaryCoverPic) {
		this.primaryCoverPic = primaryCoverPic;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public List<ExamnationListEntity> getTestList() {
		return testList;
	}

	public void setTestList(List<ExamnationListEntity> testList) {
		this.testList = testList;
	}

	public List<List<TrainExerciseEntity>> getStrongList() {
		return strongList;
	}

	public void setStrongList(List<List<TrainExerciseEntity>> strongList) {
		this.strongList = strongList;
	}
}
