/*
 * Serializable record of one answer result with string fields score, resultname, a02 and
 * inserttime, each accessed through a plain getter and setter.
 */
package com.dorvinor.health.android.entity.bean;

import java.io.Serializable;

public class DementiaevalAnswer implements Serializable {

	/**
	 * score is text, so numeric comparison needs parsing, because "9" orders after "10" as a
	 * string.
	 */
	private String score;
	private String resultname;
	private String a02;
	private String inserttime;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getResultname() {
		return resultname;
	}

	public void setResultname(String resultname) {
		this.resultname = resultname;
	}

	public String getA02() {
		return a02;
	}

	public void setA02(String a02) {
		this.a02 = a02;
	}

	public String getInserttime() {
		return inserttime;
	}

	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}
}
