/*
 * Serializable set of four int order counters, one per waiting status named in the field comments.
 * Each counter defaults to 0 when never set, so a bean that was never filled reports zero
 * everywhere. The setters store any int, negatives included, without checks, and nothing here
 * keeps the four counts consistent with each other or with a total.
 */
package com.dorvinor.health.android.entity.orderCount;

import java.io.Serializable;

public class OrderCountData  implements Serializable{

	private int waitPayCount;//待支付数量
	private  int waitCommentCount;//待评论数量
	private  int waitSendCount;//待发货数量
	private  int waitSignCount;//待签收数量
	
	public int getWaitPayCount() {
		return waitPayCount;
	}
	public void setWaitPayCount(int waitPayCount) {
		this.waitPayCount = waitPayCount;
	}
	public int getWaitCommentCount() {
		return waitCommentCount;
	}
	public void setWaitCommentCount(int waitCommentCount) {
		this.waitCommentCount = waitCommentCount;
	}
	public int getWaitSendCount() {
		return waitSendCount;
	}
	public void setWaitSendCount(int waitSendCount) {
		this.waitSendCount = waitSendCount;
	}
	public int getWaitSignCount() {
		return waitSignCount;
	}
	public void setWaitSignCount(int waitSignCount) {
		this.waitSignCount = waitSignCount;
	}
	
	
}
