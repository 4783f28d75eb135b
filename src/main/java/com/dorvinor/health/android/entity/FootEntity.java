/*
 * Serializable record of one examination: advice, examination date-time, memo, left and right
 * vision as Strings, and a list of ItemBean entries that each hold one eye-examination text. Every
 * field starts null, including item, so callers must check getItem before iterating it.
 */
package com.dorvinor.health.android.entity;

import java.io.Serializable;
import java.util.List;

public class FootEntity implements Serializable {

	private String advise;
	private String examinedatetime;
	private String memo;
	private String leftVision;
	private String rightVision;
	private List<ItemBean> item;

	public String getAdvise() {
		return advise;
	}

	public void setAdvise(String advise) {
		this.advise = advise;
	}

	public String getExaminedatetime() {
		return examinedatetime;
	}

	public void setExaminedatetime(String examinedatetime) {
		this.examinedatetime = examinedatetime;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getLeftVision() {
		return leftVision;
	}

	public void setLeftVision(String leftVision) {
		this.leftVision = leftVision;
	}

	public String getRightVision() {
		return rightVision;
	}

	public void setRightVision(String rightVision) {
		this.rightVision = rightVision;
	}

	public List<ItemBean> getItem() {
		return item;
	}

	public void setItem(List<ItemBean> item) {
		this.item = item;
	}

	/**
	 * Static, so entries can be created without an enclosing FootEntity instance.
	 */
	public static class ItemBean {

		private String eyeExamineJoint;

		public String getEyeExamineJoint() {
			return eyeExamineJoint;
		}

		public void setEyeExamineJoint(String eyeExamineJoint) {
			this.eyeExamineJoint = eyeExamineJoint;
		}
	}

	/**
	 * The item list prints through its own toString, and ItemBean defines none, so each entry
	 * appears as its class name and hash code rather than its text.
	 */
	@Override
	public String toString() {
		return "FootEntity{" +
				"advise='" + advise + '\'' +
				", examinedatetime='" + examinedatetime + '\'' +
				", memo='" + memo + '\'' +
				", leftVision='" + leftVision + '\'' +
				", rightVision='" + rightVision + '\'' +
				", item=" + item +
				'}';
	}
}
