/*
 * Serializable holder for three int counts (good, medium, negative) and a list of EnvalueContent
 * entries. The counts default to 0 and nothing ties them to the list, so they can differ from
 * commentList.size().
 */
package com.dorvinor.health.android.entity.goodsEnvalue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsEnvalueData implements Serializable {

	private int goodCount;

	private int mediumCount;

	private int negativeCount;

	/**
	 * Starts empty; the getter exposes this same list, so changes made through it affect this
	 * object.
	 */
	private List<EnvalueContent> commentList = new ArrayList<EnvalueContent>();

	public int getMediumCount() {
		return mediumCount;
	}

	public void setMediumCount(int mediumCount) {
		this.mediumCount = mediumCount;
	}

	public List<EnvalueContent> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<EnvalueContent> commentList) {
		this.commentList = commentList;
	}

	public int getGoodCount() {
		return goodCount;
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	public int getNegativeCount() {
		return negativeCount;
	}

	public void setNegativeCount(int negativeCount) {
		this.negativeCount = negativeCount;
	}

}
