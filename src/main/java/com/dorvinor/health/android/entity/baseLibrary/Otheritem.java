/*
 * Holds one catalogue item as a serializable data object: an id, a Microcode-typed itemcls, text
 * fields, an int display order, status flags and the operating User. Setters store values
 * unchanged. getItem and getItemname trim on read through StringUtils.trim, and two helpers map
 * the "1"/"0" flags in validcls and recommendcls to Chinese labels. The methods share no other
 * state and need no call order.
 */
package com.dorvinor.health.android.entity.baseLibrary;

import com.dorvinor.health.android.entity.User;
import com.dorvinor.health.android.entity.frame.Microcode;
import com.dorvinor.health.android.utils.StringUtils;

import java.io.Serializable;

/**
 * 其他
 */
public class Otheritem implements Serializable {
	private static final long serialVersionUID = 3898286383706831118L;

	private String	id;// 主键
	private Microcode itemcls;// 编码表编码
	private String item;// 编码表编码
	private String itemname;// 项目名称
	private String summary;// 概要
	/**
	 * displayseq is a primitive int, so an object whose setter was never called reports 0 rather
	 * than null.
	 */
	private int	displayseq;// 显示序号
	private String releasetime;// 发布时间
	private String	recommendcls;// 推荐
	private String	reviewcls;// 审核状态
	private String	validcls;// 是否有效
	private String	deletecls;// 是否删除
	private User	operator;// 操作人
	private String	createdDate;// 创建时间
	private String	updateDate;// 更新时间

	/**
	 * Returns 有效 for validcls "1" and 无效 for "0"; any other value, null included, is returned
	 * unchanged. The literal-first equals keeps null from throwing.
	 */
	public String getValidName() {
		if ("1".equals(validcls)) {
			return "有效";
		} else if ("0".equals(validcls)) {
			return "无效";
		}
		return validcls;
	}

	/**
	 * Same scheme for recommendcls: "1" gives 是, "0" gives 否, and anything else, for example "2",
	 * comes back as stored.
	 */
	public String getRecommendName() {
		if ("1".equals(recommendcls)) {
			return "是";
		} else if ("0".equals(recommendcls)) {
			return "否";
		}
		return recommendcls;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Microcode getItemcls() {
		return itemcls;
	}

	public void setItemcls(Microcode itemcls) {
		this.itemcls = itemcls;
	}

	/**
	 * item and itemname are trimmed only when read, so the raw setter input stays in the field.
	 */
	public String getItem() {
		return StringUtils.trim(item);
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getItemname() {
		return StringUtils.trim(itemname);
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getDisplayseq() {
		return displayseq;
	}

	public void setDisplayseq(int displayseq) {
		this.displayseq = displayseq;
	}

	public String getReleasetime() {
		return releasetime;
	}

	public void setReleasetime(String releasetime) {
		this.releasetime = releasetime;
	}

	public String getRecommendcls() {
		return recommendcls;
	}

	public void setRecommendcls(String recommendcls) {
		this.recommendcls = recommendcls;
	}

	public String getReviewcls() {
		return reviewcls;
	}

	public void setReviewcls(String reviewcls) {
		this.reviewcls = reviewcls;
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

	public User getOperator() {
		return operator;
	}

	public void setOperator(User operator) {
		this.operator = operator;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

}
