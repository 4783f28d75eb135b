/*
 * Holds one conversation entry posted under a content page: ids, state flags, counters, the
 * sending time and the message text, read and written through getters and setters. Only
 * getSendtime alters a value on the way out, by trimming the stored time string. Every other
 * accessor stores or returns its field unchanged.
 */
package com.dorvinor.health.android.entity.content;

import com.dorvinor.health.android.entity.member.Member;

import java.io.Serializable;

public class ContentPagesConversation implements Serializable {

	private String id;//id
	
	private String pageid;//页面id
	
	/**
	 * Starts as a fresh Member, so getMember never returns null on a new object unless
	 * setMember(null) is called.
	 */
	private Member member= new Member();//人员
	
	private String validcls;//是否有效
	
	private int browsetotal;//点击量
	
	private int commenttotal;//评论总量
	
	private int praisetotal;//赞量
	
	private String sendtime;//发帖时间
	
	private String parentid;//父级id
	
	private String information;//消息正文
	
	private String deletecls;//是否删除

	public String getSendtime() {
		// Drops the last seven characters on each read, so a 26-character value returns its first
		// 19. Null is passed through. A value shorter than seven characters makes substring throw
		// StringIndexOutOfBoundsException. Because the setter keeps the raw string, feeding a
		// getter result back into setSendtime loses seven more characters on the next read.
		return sendtime!=null?sendtime.substring(0, sendtime.length()-7):sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public int getBrowsetotal() {
		return browsetotal;
	}

	public void setBrowsetotal(int browsetotal) {
		this.browsetotal = browsetotal;
	}

	public int getCommenttotal() {
		return commenttotal;
	}

	public void setCommenttotal(int commenttotal) {
		this.commenttotal = commenttotal;
	}

	public int getPraisetotal() {
		return praisetotal;
	}

	public void setPraisetotal(int praisetotal) {
		this.praisetotal = praisetotal;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPageid() {
		return pageid;
	}

	public void setPageid(String pageid) {
		this.pageid = pageid;
	}

	public String getValidcls() {
		return validcls;
	}

	public void setValidcls(String validcls) {
		this.validcls = validcls;
	}

	public String getDeletecls() {
		return deletecls;
	}

	public void setDeletecls(String deletecls) {
		this.deletecls = deletecls;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}
	

}
