/*
 * Holds one list entry as flat fields plus a nested QustionMember, each exposed through a getter
 * and setter with no logic. Counts such as praisetotal, browsetotal and commenttotal are kept as
 * Strings, and tokinaga is the only int. String fields start null and tokinaga starts at 0. The
 * class implements Serializable, and serializing it also writes the nested member.
 */
package com.dorvinor.health.android.entity.quesion;

import java.io.Serializable;

public class ComitList implements Serializable {
	/**
	 * Stored as text rather than a number, so arithmetic needs a parse first; Integer.parseInt
	 * throws NumberFormatException on null or empty input.
	 */
	private String attentiontotal;
	private String audioFile; // 录音文件
	private String browsetotal;// 浏览量
	private String commenttotal; // 评论总数//回复数
	private String deletecls;
	private String id;
	private String information;
	private String orderDate;
	private String orderType;
	private String orderTypeName;
	private String originid;
	private String originuserid;
	private String parentid;
	private String picture;
	private String praisetotal;// 点赞量
	private String sendtime;
	private String type;
	private String validName;
	private String validcls;
	/**
	 * Plain text, and no set of allowed values is checked here.
	 */
	private String tradeState ;
	public String getTradeState() {
		return tradeState;
	}

	public void setTradeState(String tradeState) {
		this.tradeState = tradeState;
	}

	/**
	 * Declared partway through the class, like tradeState; its position has no effect, and as an
	 * int it reads 0 when never set.
	 */
	private int tokinaga;
	public int getTokinaga() {
		return tokinaga;
	}

	public void setTokinaga(int tokinaga) {
		this.tokinaga = tokinaga;
	}

	/**
	 * Created eagerly, so getMember is non-null until setMember passes null; QustionMember in turn
	 * creates its own expert object.
	 */
	private QustionMember member = new QustionMember();

	public String getAttentiontotal() {
		return attentiontotal;
	}

	public void setAttentiontotal(String attentiontotal) {
		this.attentiontotal = attentiontotal;
	}

	public QustionMember getMember() {
		return member;
	}

	public void setMember(QustionMember member) {
		this.member = member;
	}

	/**
	 * validcls and validName are separate fields, and setting one leaves the other unchanged.
	 */
	public String getValidcls() {
		return this.validcls;
	}

	public void setValidcls(String validcls) {
		this.validcls = validcls;
	}

	public String getSendtime() {
		return this.sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValidName() {
		return this.validName;
	}

	public void setValidName(String validName) {
		this.validName = validName;
	}

	public String getPraisetotal() {
		return this.praisetotal;
	}

	public void setPraisetotal(String praisetotal) {
		this.praisetotal = praisetotal;
	}

	public String getPicture() {
		return this.picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	/**
	 * parentid, originid and originuserid are opaque Strings; nothing here checks that they refer
	 * to existing records.
	 */
	public String getParentid() {
		return this.parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getOriginuserid() {
		return this.originuserid;
	}

	public void setOriginuserid(String originuserid) {
		this.originuserid = originuserid;
	}

	public String getOriginid() {
		return this.originid;
	}

	public void setOriginid(String originid) {
		this.originid = originid;
	}

	public String getOrderTypeName() {
		return this.orderTypeName;
	}

	public void setOrderTypeName(String orderTypeName) {
		this.orderTypeName = orderTypeName;
	}

	/**
	 * orderType and orderTypeName are stored separately, and nothing here keeps the name in step
	 * with the type.
	 */
	public String getOrderType() {
		return this.orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderDate() {
		return this.orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeletecls() {
		return this.deletecls;
	}

	public void setDeletecls(String deletecls) {
		this.deletecls = deletecls;
	}

	public String getCommenttotal() {
		return this.commenttotal;
	}

	public void setCommenttotal(String commenttotal) {
		this.commenttotal = commenttotal;
	}

	public String getBrowsetotal() {
		return this.browsetotal;
	}

	public void setBrowsetotal(String browsetotal) {
		this.browsetotal = browsetotal;
	}

	/**
	 * Returns whatever was set, with no check that the String names an existing file.
	 */
	public String getAudioFile() {
		return this.audioFile;
	}

	public void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}
}
