/*
 * Serializable record of one wallet entry with three String fields: the insert time, the type
 * label and the amount, as the field comments say. All three stay as raw text, nothing in this
 * class parses or checks them, and each reads null until set.
 */
package com.dorvinor.health.android.entity.myWallet;

import java.io.Serializable;

public class WalletData implements Serializable {
	private String inserttime;
	private String pointcontent; // 类型
	private String tradevalue; // 钱
	

	public String getInserttime() {
		return inserttime;
	}
	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}
	public String getPointcontent() {
		return pointcontent;
	}
	public void setPointcontent(String pointcontent) {
		this.pointcontent = pointcontent;
	}
	public String getTradevalue() {
		return tradevalue;
	}
	public void setTradevalue(String tradevalue) {
		this.tradevalue = tradevalue;
	}
	 

}
