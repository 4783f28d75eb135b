/*
 * Holds three int counts as a Serializable bean; each starts at 0, and the setters accept any int,
 * negatives included, without checks.
 */
package com.dorvinor.health.android.entity.collectTotal;

import java.io.Serializable;

public class CollectData implements Serializable {
	private int prescriptionCount;
	private int commentCount;
	private int productCount;
	public int getPrescriptionCount() {
		return prescriptionCount;
	}
	public void setPrescriptionCount(int prescriptionCount) {
		this.prescriptionCount = prescriptionCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getProductCount() {
		return productCount;
	}
	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}
}
