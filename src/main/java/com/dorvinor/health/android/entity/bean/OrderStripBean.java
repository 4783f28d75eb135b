/*
 * Plain Serializable holder of order figures: ticket strings, text settings and three double money
 * amounts. Each value is read and written through its own getter and setter, with no validation
 * and no derived values.
 */
package com.dorvinor.health.android.entity.bean;

import java.io.Serializable;
import java.util.List;

public class OrderStripBean implements Serializable {

	private List<String> ticketList;
	private String ticketServicerate;
	/**
	 * The money fields are primitive doubles, so an unset amount reads 0.0 rather than null.
	 * calculateMoney is stored as given, not computed from feeMoney or selectTicketMoney.
	 */
	private double feeMoney;
	private double selectTicketMoney;
	private double calculateMoney;
	private String psWay;
	private String leftPsWay;

	public List<String> getTicketList() {
		return ticketList;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through
	 * getTicketList.
	 */
	public void setTicketList(List<String> ticketList) {
		this.ticketList = ticketList;
	}

	public String getTicketServicerate() {
		return ticketServicerate;
	}

	public void setTicketServicerate(String ticketServicerate) {
		this.ticketServicerate = ticketServicerate;
	}

	public double getFeeMoney() {
		return feeMoney;
	}

	public void setFeeMoney(double feeMoney) {
		this.feeMoney = feeMoney;
	}

	public double getSelectTicketMoney() {
		return selectTicketMoney;
	}

	public void setSelectTicketMoney(double selectTicketMoney) {
		this.selectTicketMoney = selectTicketMoney;
	}

	public double getCalculateMoney() {
		return calculateMoney;
	}

	public void setCalculateMoney(double calculateMoney) {
		this.calculateMoney = calculateMoney;
	}

	public String getPsWay() {
		return psWay;
	}

	public void setPsWay(String psWay) {
		this.psWay = psWay;
	}

	public String getLeftPsWay() {
		return leftPsWay;
	}

	public void setLeftPsWay(String leftPsWay) {
		this.leftPsWay = leftPsWay;
	}
}
