/*
 * Holds one order: id, amount, status and paymethod189 strings, two int fields and a list of
 * MyOrderDetailsData lines; clone gives a copy whose fields match this one.
 */
package com.dorvinor.health.android.entity.myOrder;

import com.dorvinor.health.android.entity.MyOrderDetailsData;

import java.io.Serializable;
import java.util.List;

public class MyOrderData implements Serializable, Cloneable {

	/**
	 * Shared rather than copied by clone, so a change to one copy's list shows in the other.
	 */
	private List<MyOrderDetailsData> orderdetail;
	private String id;
	private String amount;
	private String paymethod189;
	private int setType;
	private int orderposition;
	private String status;

	public List<MyOrderDetailsData> getOrderdetail() {
		return orderdetail;
	}

	public void setOrderdetail(List<MyOrderDetailsData> orderdetail) {
		this.orderdetail = orderdetail;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPaymethod189() {
		return paymethod189;
	}

	public void setPaymethod189(String paymethod189) {
		this.paymethod189 = paymethod189;
	}

	public int getSetType() {
		return setType;
	}

	public void setSetType(int setType) {
		this.setType = setType;
	}

	public int getOrderposition() {
		return orderposition;
	}

	public void setOrderposition(int orderposition) {
		this.orderposition = orderposition;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Object.clone does a shallow field copy; because the class implements Cloneable the exception
	 * cannot arise here, so the catch turns it into an AssertionError instead of declaring it.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
