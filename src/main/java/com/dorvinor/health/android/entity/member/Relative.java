/*
 * Serializable link between two members: member is the owning side and userRelativeMember is the
 * other side. Member.addRelative and removeRelative set and clear member. Both start as new empty
 * Member objects, whose relatives list is null, so building a Relative does not recurse. The
 * remaining fields are strings for a memo, flags, timestamps, relation type and contact name,
 * stored as given.
 */
package com.dorvinor.health.android.entity.member;

import java.io.Serializable;

public class Relative implements Serializable {

	private static final long serialVersionUID = -3548187551007150168L;

	private String id;

	// 关联用户对象
	private Member member = new Member();

	// 被关联用户对象
	private Member userRelativeMember = new Member();

	private String memo;

	// 有效标识
	private String validcls;

	// 删除标志
	private String deletecls;

	// 插入时间
	private String inserttime;

	// 更新时间
	private String updatetime;

	// 关联类型
	private String relativecls;

	// 联系人名字
	private String relativeName;
	
	
	public String getRelativeName() {
		return relativeName;
	}

	public void setRelativeName(String relativeName) {
		this.relativeName = relativeName;
	}

	/**
	 * Keeps the declared defaults: two fresh Member objects and null strings.
	 */
	public Relative() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Member getMember() {
		return member;
	}

	/**
	 * Member.addRelative passes the owning Member here and removeRelative passes null, so after
	 * removal getMember returns null.
	 */
	public void setMember(Member member) {
		this.member = member;
	}

	public Member getUserRelativeMember() {
		return userRelativeMember;
	}

	public void setUserRelativeMember(Member userRelativeMember) {
		this.userRelativeMember = userRelativeMember;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getValidcls() {
		return this.validcls;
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

	public String getInserttime() {
		return inserttime;
	}

	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getRelativecls() {
		return relativecls;
	}

	public void setRelativecls(String relativecls) {
		this.relativecls = relativecls;
	}
}
