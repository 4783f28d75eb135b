/*
 * Holds remark, fee and remark2 strings, all null until set.
 */
package com.dorvinor.health.android.entity.kuaidiFree;

import java.io.Serializable;

public class KuaidiFreeData implements Serializable {

	private String remark;
	/**
	 * The fee is text; a caller needing a number must parse it and handle null or non-numeric
	 * input.
	 */
	private String fee;
	private String remark2;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getRemark2() {
		return remark2;
	}

	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}
}
