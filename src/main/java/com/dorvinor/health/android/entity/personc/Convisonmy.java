/*
 * Holds one record as plain fields that are read and written through matching getters and setters,
 * with nothing linking one field to another. The class implements Serializable, and every field is
 * a String or an int, so serializing it needs no other types. String fields start null and int
 * fields start 0 until they are set.
 */
package com.dorvinor.health.android.entity.personc;

import java.io.Serializable;

public class Convisonmy implements Serializable {
	private String parisecls;
	/**
	 * Held as a String, not a boolean, so whatever text was set comes back unchanged and has to be
	 * compared as text; the same holds for hasCollection.
	 */
	private String hasAttention;
	/**
	 * An int, unlike most fields here, so it reads 0 rather than null when never set.
	 */
	private int collectiontotal;
	/**
	 * Kept apart from inserttime, so setting one leaves the other untouched; the same holds for
	 * conPicture beside picture.
	 */
	private String conInserttime;
	private String conOriginid;
	private String id;
	private String hasCollection;
	private String conPicture;
	private String inserttime;
	private String information;
	private String matchcls;
	private String memberId;
	private String memberName;
	/**
	 * Like collectiontotal, held as an int that defaults to 0.
	 */
	private int parisetotal;
	private String picture;
	private String subid;
	private String subname;
	private String type;
	/**
	 * Each getter returns the stored value as is, with no copy, default or check, so any String
	 * never set comes back null.
	 */
	public String getParisecls() {
		return parisecls;
	}
	public void setParisecls(String parisecls) {
		this.parisecls = parisecls;
	}
	public String getHasAttention() {
		return hasAttention;
	}
	public void setHasAttention(String hasAttention) {
		this.hasAttention = hasAttention;
	}
	public int getCollectiontotal() {
		return collectiontotal;
	}
	public void setCollectiontotal(int collectiontotal) {
		this.collectiontotal = collectiontotal;
	}
	public String getConInserttime() {
		return conInserttime;
	}
	public void setConInserttime(String conInserttime) {
		this.conInserttime = conInserttime;
	}
	public String getConOriginid() {
		return conOriginid;
	}
	public void setConOriginid(String conOriginid) {
		this.conOriginid = conOriginid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getHasCollection() {
		return hasCollection;
	}
	public void setHasCollection(String hasCollection) {
		this.hasCollection = hasCollection;
	}
	public String getConPicture() {
		return conPicture;
	}
	public void setConPicture(String conPicture) {
		this.conPicture = conPicture;
	}
	public String getInserttime() {
		return inserttime;
	}
	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}
	public String getInformation() {
		return information;
	}
	public void setInformation(String information) {
		this.information = information;
	}
	public String getMatchcls() {
		return matchcls;
	}
	public void setMatchcls(String matchcls) {
		this.matchcls = matchcls;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public int getParisetotal() {
		return parisetotal;
	}
	public void setParisetotal(int parisetotal) {
		this.parisetotal = parisetotal;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getSubid() {
		return subid;
	}
	public void setSubid(String subid) {
		this.subid = subid;
	}
	public String getSubname() {
		return subname;
	}
	public void setSubname(String subname) {
		this.subname = subname;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	
}
