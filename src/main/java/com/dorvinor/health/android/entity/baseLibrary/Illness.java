/*
 * Holds one disease record as a serializable data object made of plain fields with getters and
 * setters, three of them typed as Microcode. Two display helpers turn the "1"/"0" flags in
 * validcls and commoncls into Chinese labels. Setters store values unchanged, and only the three
 * codecls getters pass the stored text through StringUtils.trim on the way out, so the fields keep
 * whatever the caller set. No method needs another to be called first.
 */
package com.dorvinor.health.android.entity.baseLibrary;

import com.dorvinor.health.android.entity.frame.Microcode;
import com.dorvinor.health.android.utils.StringUtils;

import java.io.Serializable;

/**
 * 疾病
 */
public class Illness implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized forms readable while it stays the same; changing
	 * it makes instances written under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 653890793809583443L;
	private String	illnessid;// 疾病主键
	private String	illnessname;// 疾病名称
	private Microcode	departmentcode;// 所属科室
	private Microcode	bodycode;// 身体部位
	private Microcode	crowdcode;// 易感人群
	private String	commoncls;// 常见
	private String	summary;// 概要
	private String	sign;// 症状体征
	private String	cause;// 病因分类
	private String	symptom;// 常用药
	private String	prevent;// 预警
	private String	releasetime;// 发布日期
	private String	reviewcls;// 审核状态
	private String	validcls;// 是否有效
	private String	deletecls;// 是否删除
	private String	createdDate;// 创建时间
	private String	updateDate;// 修改时间
	/**
	 * These three text fields have no comment of their own; each is kept exactly as set, and its
	 * getter below returns the value after StringUtils.trim.
	 */
	private String	departmentcodecls;
	private String	bodycodecls;
	private String	crowdcodecls;

	/**
	 * Maps validcls to a label by exact string match: "1" gives 有效 and "0" gives 无效. Any other
	 * value, such as "2", " 1" or null, is returned as is. Calling equals on the literal keeps a
	 * null validcls from throwing.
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
	 * Same mapping as getValidName but for commoncls, giving 是 or 否. For example, commoncls "0"
	 * returns 否, while an unmatched value or null passes straight through.
	 */
	public String getCommonName() {
		if ("1".equals(commoncls)) {
			return "是";
		} else if ("0".equals(commoncls)) {
			return "否";
		}
		return commoncls;
	}

	public String getIllnessid() {
		return illnessid;
	}

	public void setIllnessid(String illnessid) {
		this.illnessid = illnessid;
	}

	public String getIllnessname() {
		return illnessname;
	}

	public void setIllnessname(String illnessname) {
		this.illnessname = illnessname;
	}

	public Microcode getDepartmentcode() {
		return departmentcode;
	}

	public void setDepartmentcode(Microcode departmentcode) {
		this.departmentcode = departmentcode;
	}

	public Microcode getBodycode() {
		return bodycode;
	}

	public void setBodycode(Microcode bodycode) {
		this.bodycode = bodycode;
	}

	public Microcode getCrowdcode() {
		return crowdcode;
	}

	public void setCrowdcode(Microcode crowdcode) {
		this.crowdcode = crowdcode;
	}

	public String getCommoncls() {
		return commoncls;
	}

	public void setCommoncls(String commoncls) {
		this.commoncls = commoncls;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public String getPrevent() {
		return prevent;
	}

	public void setPrevent(String prevent) {
		this.prevent = prevent;
	}

	public String getReleasetime() {
		return releasetime;
	}

	public void setReleasetime(String releasetime) {
		this.releasetime = releasetime;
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

	/**
	 * Trims on read, not on write, so the field still holds the raw text the setter received and
	 * only this getter's result goes through StringUtils.trim; the same holds for bodycodecls and
	 * crowdcodecls.
	 */
	public String getDepartmentcodecls() {
		return StringUtils.trim(departmentcodecls);
	}

	public void setDepartmentcodecls(String departmentcodecls) {
		this.departmentcodecls = departmentcodecls;
	}

	public String getBodycodecls() {
		return StringUtils.trim(bodycodecls);
	}

	public void setBodycodecls(String bodycodecls) {
		this.bodycodecls = bodycodecls;
	}

	public String getCrowdcodecls() {
		return StringUtils.trim(crowdcodecls);
	}

	public void setCrowdcodecls(String crowdcodecls) {
		this.crowdcodecls = crowdcodecls;
	}

}
