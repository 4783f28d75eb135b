/*
 * Serializable bean of 45 fields that, going by their names, describe an organisation entry:
 * address and contact details, position, grading, payment classes and rates, state, and insert and
 * update audit data. Each field has one getter and one setter that return or store the value
 * unchanged, with no checks, copying or derived values. The bean only carries data, field by
 * field, between whatever fills it and whatever reads it.
 */
package com.dorvinor.health.android.entity.order;

import java.io.Serializable;

/**
 * Because the class is Serializable and no field is transient, all 45 fields are written with it;
 * each Object-typed field must then hold a serializable value, or writing throws
 * NotSerializableException.
 */
public class OrderBean implements Serializable {
	private String address;
	/**
	 * Declared as Object, like several fields below, so any value the filler supplies, null
	 * included, is kept without conversion; readers have to check its runtime type before casting.
	 */
	private Object catalogid;
	private Object childlist;
	private String city;
	private Object code;
	private String contacts;
	private String deletecls;
	private String email;
	/**
	 * The accessors use this spelling too, so the bean property derived from them is fullAdress,
	 * and any name-based mapping must match it.
	 */
	private String fullAdress;
	private Object govermentServicecls;
	private Object grade;
	private String gradeStar;
	/**
	 * Primitive int, so an id that was never set reads as 0 instead of null; a bean with id 0
	 * cannot be told apart from one whose id was never filled.
	 */
	private int id;
	/**
	 * Insert and update times are raw Strings; nothing in this class parses, formats or compares
	 * them.
	 */
	private String inserttime;
	private String insertuserid;
	/**
	 * Latitude and longitude are untyped Object, so a number and a String fit equally; callers
	 * must convert them before any arithmetic.
	 */
	private Object latitude;
	private String logo;
	private Object longitude;
	private Object microcodeList;
	private String mobilenum;
	private String organizationcls;
	/**
	 * Kept apart from organizationcls: setting one never updates the other, so a caller changing
	 * the class must also set this name or the pair disagrees. The same holds for payfeecls and
	 * payfeeclsName, and for state and stateName.
	 */
	private String organizationclsName;
	private String organizationname;
	/**
	 * Like id, this defaults to 0, so an unset parent reads as 0.
	 */
	private int parentid;
	private String payfeecls;
	private Object payfeeclsName;
	private String picture;
	private String province;
	private String region;
	private Object searchKey;
	private String serviceQC;
	private Object servicecatalogList;
	private Object serviceitemList;
	/**
	 * The four int rates (shareRate, shchRate, weixinRate, zfbRate) default to 0 and are stored as
	 * whole numbers, with no unit or scale recorded here; the setters accept any int, negatives
	 * included.
	 */
	private int shareRate;
	private int shchRate;
	private String state;
	private String stateName;
	private String summary;
	private Object suuserId;
	private String tel;
	private Object updatecls;
	private String updatetime;
	private String updateuserid;
	private int weixinRate;
	private int zfbRate;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Object getCatalogid() {
		return catalogid;
	}

	public void setCatalogid(Object catalogid) {
		this.catalogid = catalogid;
	}

	public Object getChildlist() {
		return childlist;
	}

	public void setChildlist(Object childlist) {
		this.childlist = childlist;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Object getCode() {
		return code;
	}

	public void setCode(Object code) {
		this.code = code;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getDeletecls() {
		return deletecls;
	}

	public void setDeletecls(String deletecls) {
		this.deletecls = deletecls;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFullAdress() {
		return fullAdress;
	}

	public void setFullAdress(String fullAdress) {
		this.fullAdress = fullAdress;
	}

	public Object getGovermentServicecls() {
		return govermentServicecls;
	}

	public void setGovermentServicecls(Object govermentServicecls) {
		this.govermentServicecls = govermentServicecls;
	}

	public Object getGrade() {
		return grade;
	}

	public void setGrade(Object grade) {
		this.grade = grade;
	}

	public String getGradeStar() {
		return gradeStar;
	}

	public void setGradeStar(String gradeStar) {
		this.gradeStar = gradeStar;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getInserttime() {
		return inserttime;
	}

	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}

	public String getInsertuserid() {
		return insertuserid;
	}

	public void setInsertuserid(String insertuserid) {
		this.insertuserid = insertuserid;
	}

	public Object getLatitude() {
		return latitude;
	}

	public void setLatitude(Object latitude) {
		this.latitude = latitude;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Object getLongitude() {
		return longitude;
	}

	public void setLongitude(Object longitude) {
		this.longitude = longitude;
	}

	public Object getMicrocodeList() {
		return microcodeList;
	}

	public void setMicrocodeList(Object microcodeList) {
		this.microcodeList = microcodeList;
	}

	public String getMobilenum() {
		return mobilenum;
	}

	public void setMobilenum(String mobilenum) {
		this.mobilenum = mobilenum;
	}

	public String getOrganizationcls() {
		return organizationcls;
	}

	public void setOrganizationcls(String organizationcls) {
		this.organizationcls = organizationcls;
	}

	public String getOrganizationclsName() {
		return organizationclsName;
	}

	public void setOrganizationclsName(String organizationclsName) {
		this.organizationclsName = organizationclsName;
	}

	public String getOrganizationname() {
		return organizationname;
	}

	public void setOrganizationname(String organizationname) {
		this.organizationname = organizationname;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public String getPayfeecls() {
		return payfeecls;
	}

	public void setPayfeecls(String payfeecls) {
		this.payfeecls = payfeecls;
	}

	/**
	 * Returns Object even though payfeecls beside it is a String, so callers cannot assume the
	 * name is text.
	 */
	public Object getPayfeeclsName() {
		return payfeeclsName;
	}

	public void setPayfeeclsName(Object payfeeclsName) {
		this.payfeeclsName = payfeeclsName;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public Object getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(Object searchKey) {
		this.searchKey = searchKey;
	}

	public String getServiceQC() {
		return serviceQC;
	}

	public void setServiceQC(String serviceQC) {
		this.serviceQC = serviceQC;
	}

	public Object getServicecatalogList() {
		return servicecatalogList;
	}

	public void setServicecatalogList(Object servicecatalogList) {
		this.servicecatalogList = servicecatalogList;
	}

	public Object getServiceitemList() {
		return serviceitemList;
	}

	public void setServiceitemList(Object serviceitemList) {
		this.serviceitemList = serviceitemList;
	}

	public int getShareRate() {
		return shareRate;
	}

	public void setShareRate(int shareRate) {
		this.shareRate = shareRate;
	}

	public int getShchRate() {
		return shchRate;
	}

	public void setShchRate(int shchRate) {
		this.shchRate = shchRate;
	}

	/**
	 * Returns the raw state code; the readable label is read separately through getStateName and
	 * is not derived from this value.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Object getSuuserId() {
		return suuserId;
	}

	public void setSuuserId(Object suuserId) {
		this.suuserId = suuserId;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public Object getUpdatecls() {
		return updatecls;
	}

	public void setUpdatecls(Object updatecls) {
		this.updatecls = updatecls;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getUpdateuserid() {
		return updateuserid;
	}

	public void setUpdateuserid(String updateuserid) {
		this.updateuserid = updateuserid;
	}

	/**
	 * Returns 0 when no rate was set, the same as an explicit zero rate.
	 */
	public int getWeixinRate() {
		return weixinRate;
	}

	public void setWeixinRate(int weixinRate) {
		this.weixinRate = weixinRate;
	}

	public int getZfbRate() {
		return zfbRate;
	}

	public void setZfbRate(int zfbRate) {
		this.zfbRate = zfbRate;
	}

}
