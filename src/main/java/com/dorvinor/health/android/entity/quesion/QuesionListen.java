/*
 * Groups a list of ComitList entries with a listen count, an originid, information text and an int
 * reward. commitList starts as an empty ArrayList and the two ints start at 0, so a fresh instance
 * reads as empty rather than null.
 */
package com.dorvinor.health.android.entity.quesion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuesionListen implements Serializable{
	
	private List<ComitList> commitList = new ArrayList<ComitList>();
	private int listenTotal;
	public List<ComitList> getCommitList() {
		return commitList;
	}
	public int getListenTotal() {
		return listenTotal;
	}
	public void setListenTotal(int listenTotal) {
		this.listenTotal = listenTotal;
	}
	public void setCommitList(List<ComitList> commitList) {
		this.commitList = commitList;
	}
	/**
	 * These fields are declared after the methods; Java allows this, and their order has no
	 * effect.
	 */
	private String originid;
	private String information;
	private int reward;
	public String getOriginid() {
		return originid;
	}
	public void setOriginid(String originid) {
		this.originid = originid;
	}
	public String getInformation() {
		return information;
	}
	public void setInformation(String information) {
		this.information = information;
	}
	public int getReward() {
		return reward;
	}
	public void setReward(int reward) {
		this.reward = reward;
	}
	
	
	
}
