/*
 * Holds one exercise record as a serializable data object. Its fields are five Microcode-typed
 * classifications, text advice fields, status flags, picture fields and a boolean selection
 * marker. Setters store values unchanged. The getters for sport1, sport2, sport3, crowdcodecls and
 * strength return their text through StringUtils.trim, while all other getters return fields as
 * stored. Two helpers map the "1"/"0" flags in validcls and recommendcls to Chinese labels. No
 * call order is required.
 */
package com.dorvinor.health.android.entity.baseLibrary;

import com.dorvinor.health.android.entity.frame.Microcode;
import com.dorvinor.health.android.utils.StringUtils;

import java.io.Serializable;

/**
 * 运动
 */
public class Sport implements Serializable {
	private static final long serialVersionUID = -7726893859696074099L;
	private String	sportid;// 运动 主键
	private String	sportname;// 运动名称
	private Microcode	sportcls1;// 锻炼类型
	private Microcode	sportcls2;// 能量消耗类型
	private Microcode	sportcls3;// 健身类型
	private Microcode	crowdcode;// 适应人群
	private Microcode	strengthcls;// 强度
	private String	sport1;// 运动建议
	private String	sport2;// 运动建议
	private String	sport3;// 运动建议
	private String	crowdcodecls;// 适应人群
	private String strength;// 运动强度
	private String	summary;// 概要
	private String	releasetime;// 发布日期
	private String	reviewcls;// 审核状态
	private String	validcls;// 是否有效
	private String	recommendcls;// 是否推荐
	private String	deletecls;// 是否删除
	private String	createdDate;// 创建时间
	private String	updateDate;// 更新时间
	private String picture;// 图片
	/**
	 * This per-instance marker starts false and changes only through setIsCheck; nothing else in
	 * the class reads or writes it.
	 */
	private boolean	isCheck;// 是否选中
	private String newPic;
	
	/**
	 * Returns 有效 for validcls "1" and 无效 for "0". Any other value, such as "3" or null, is
	 * returned unchanged without throwing, because equals is called on the literal.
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
	 * Maps recommendcls the same way, to 是 for "1" and 否 for "0", passing any other value through.
	 */
	public String getRecommendName() {
		if ("1".equals(recommendcls)) {
			return "是";
		} else if ("0".equals(recommendcls)) {
			return "否";
		}
		return recommendcls;
	}
	/**
	 * Returns the primitive flag, so a freshly built Sport reports false, never null.
	 */
	public boolean getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getSportid() {
		return sportid;
	}

	public void setSportid(String sportid) {
		this.sportid = sportid;
	}

	public String getSportname() {
		return sportname;
	}

	public void setSportname(String sportname) {
		this.sportname = sportname;
	}

	public Microcode getSportcls1() {
		return sportcls1;
	}

	public void setSportcls1(Microcode sportcls1) {
		this.sportcls1 = sportcls1;
	}

	public Microcode getSportcls2() {
		return sportcls2;
	}

	public void setSportcls2(Microcode sportcls2) {
		this.sportcls2 = sportcls2;
	}

	public Microcode getSportcls3() {
		return sportcls3;
	}

	public void setSportcls3(Microcode sportcls3) {
		this.sportcls3 = sportcls3;
	}

	public Microcode getCrowdcode() {
		return crowdcode;
	}

	public void setCrowdcode(Microcode crowdcode) {
		this.crowdcode = crowdcode;
	}
	public Microcode getStrengthcls() {
		return strengthcls;
	}

	public void setStrengthcls(Microcode strengthcls) {
		this.strengthcls = strengthcls;
	}

	/**
	 * sport1 to sport3 are trimmed only on read; the setters keep the caller's text as is,
	 * surrounding spaces included.
	 */
	public String getSport1() {
		return StringUtils.trim(sport1);
	}

	public void setSport1(String sport1) {
		this.sport1 = sport1;
	}

	public String getSport2() {
		return StringUtils.trim(sport2);
	}

	public void setSport2(String sport2) {
		this.sport2 = sport2;
	}

	public String getSport3() {
		return StringUtils.trim(sport3);
	}

	public void setSport3(String sport3) {
		this.sport3 = sport3;
	}

	public String getCrowdcodecls() {
		return StringUtils.trim(crowdcodecls);
	}

	public void setCrowdcodecls(String crowdcodecls) {
		this.crowdcodecls = crowdcodecls;
	}
	/**
	 * The strength text is trimmed on read and is a separate field from strengthcls; setting one
	 * never changes the other.
	 */
	public String getStrength() {
		return StringUtils.trim(strength);
	}

	public void setStrength(String strength) {
		this.strength = strength;
	}


	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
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

	public String getRecommendcls() {
		return recommendcls;
	}

	public void setRecommendcls(String recommendcls) {
		this.recommendcls = recommendcls;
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

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
	/**
	 * Like picture, newPic is returned exactly as stored, with no trimming.
	 */
	public String getNewPic() {
		return newPic;
	}

	public void setNewPic(String newPic) {
		this.newPic = newPic;
	}

}
