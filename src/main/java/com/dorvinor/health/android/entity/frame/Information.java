/*
 * Serializable message record: String constants give the codes used for infotypecls and infocls,
 * and an instance holds one message's id, codes, sender Member, group id, title, content and two
 * time strings. Setters keep the full text, but the two time getters return it minus its last
 * seven characters, so a non-null time never reads back as it was set.
 */
package com.dorvinor.health.android.entity.frame;

import com.dorvinor.health.android.entity.member.Member;

import java.io.Serializable;

/**
 * 系统信息实体类
 * 
 */
public class Information implements Serializable {
	/**
	 * Its text equals the infotypecls field name, and the INFOTYPE_ constants below are values for
	 * that field.
	 */
	public static final String INFOTYPE_KEY = "infotypecls";

	/**
	 * 我的消息
	 */
	public static final String INFOTYPE_MY = "1";

	/**
	 * 健康信息
	 */
	public static final String INFOTYPE_HEALTH = "2";

	/**
	 * 系统公告
	 */
	public static final String INFOTYPE_SYSTEM = "3";

	/**
	 * 好友消息
	 */
	public static final String INFOTYPE_RELATION = "5";

	/**
	 * 短消息
	 */
	public static final String INFOTYPE_SMS = "6";

	/**
	 * 其它消息
	 */
	public static final String INFOTYPE_OTHER = "9";

	/**
	 * 信息类别Key
	 */
	public static final String INFOCLS_KEY = "infocls";

	/**
	 * 血压
	 */
	public static final String INFOCLS_PRESSURE = "10";

	/**
	 * 体重
	 */
	public static final String INFOCLS_WEIGHT = "02";

	/**
	 * 体脂
	 */
	public static final String INFOCLS_FAT = "10";

	/**
	 * 好友关系
	 */
	public static final String INFOCLS_RELATION = "10";

	/**
	 * 团队管理员给管理员界面的系统通知
	 */
	public static final String INFOCLS_SMS_NOTICE = "20";

	/**
	 * 团队管理员给非注册的会员发的短信
	 */
	public static final String INFOCLS_SMS_REGISTER = "21";

	/**
	 * 会员给自己的好友发的手机验证码，手机验证修改密码功能
	 */
	public static final String INFOCLS_SMS_REDOPASSWORD = "22";

	/**
	 * 系统信息
	 */
	public static final String INFOCLS_SYSTEM = "10";

	/**
	 * A fixed value lets Java serialization accept stored instances across builds whose class
	 * shape stays compatible.
	 */
	private static final long serialVersionUID = -7361985026887532140L;

	private String id;
	private String infotypecls;
	private String infocls;
	private Member member = new Member();
	private String sendcls;
	private String inserttime;
	private String usergroupid;
	private String title;
	private String sendtime;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public String getSendcls() {
		return sendcls;
	}

	public void setSendcls(String sendcls) {
		this.sendcls = sendcls;
	}

	public String getUsergroupid() {
		return usergroupid;
	}

	public void setUsergroupid(String usergroupid) {
		this.usergroupid = usergroupid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Drops the last seven characters of the stored text: a 26-character value comes back as its
	 * first 19. A value shorter than seven characters, the empty string included, makes substring
	 * throw StringIndexOutOfBoundsException; null is returned as null.
	 */
	public String getSendtime() {
		if (sendtime != null) {
			return sendtime.substring(0, sendtime.length() - 7);
		} else {
			return sendtime;
		}
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getInfocls() {
		return infocls;
	}

	public void setInfocls(String infocls) {
		this.infocls = infocls;
	}

	public String getInfotypecls() {
		return infotypecls;
	}

	public void setInfotypecls(String infotypecls) {
		this.infotypecls = infotypecls;
	}

	/**
	 * Applies the same seven-character trim as getSendtime, with the same exception for values
	 * shorter than seven characters.
	 */
	public String getInserttime() {
		if (inserttime != null) {
			return inserttime.substring(0, inserttime.length() - 7);
		} else {
			return inserttime;
		}
	}

	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}

}
