/*
 * Plain request object carrying a prepay id and a trade number as Strings. Unlike several sibling
 * entities it is not Serializable, and both fields start null.
 */
package com.dorvinor.health.android.entity.orade;

public class OrderQueryReq {
	private  String prepayId;
	private String tradeNo;

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	
	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
}
