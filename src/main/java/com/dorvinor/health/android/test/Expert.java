/*
 * Serializable holder of one expert's display data. It keeps a remote head icon string, an int for
 * a local head icon, and strings for tv_expert_name, tv_expert_keshi, tv_expert_position,
 * tv_expert_hispital, tv_info and expertcls. Each accessor only stores or returns its own field.
 */
package com.dorvinor.health.android.test;

import java.io.Serializable;

public class Expert implements Serializable {
	private String iv_headicon;
	/**
	 * This is kept apart from iv_headicon as an int. It is 0 when it is never set, while the
	 * String fields default to null.
	 */
	private int iv_headicon_local;
	private String tv_expert_name;
	private String tv_expert_keshi;
	private String tv_expert_position;
	private String tv_expert_hispital;
	private String tv_info;
	private String expertcls;


	public void setIv_headicon(String iv_headicon) {
		this.iv_headicon = iv_headicon;
	}
	public String getIv_headicon() {
		return iv_headicon;
	}
	public void setIv_headicon_local(int iv_headicon_local) {
		this.iv_headicon_local = iv_headicon_local;
	}
	public int getIv_headicon_local() {
		return iv_headicon_local;
	}
	public void setTv_expert_name(String tv_expert_name) {
		this.tv_expert_name = tv_expert_name;
	}
	public String getTv_expert_name() {
		return tv_expert_name;
	}
	public void setTv_expert_keshi(String tv_expert_keshi) {
		this.tv_expert_keshi = tv_expert_keshi;
	}
	public String getTv_expert_keshi() {
		return tv_expert_keshi;
	}
	public void setTv_expert_position(String tv_expert_position) {
		this.tv_expert_position = tv_expert_position;
	}
	public String getTv_expert_position() {
		return tv_expert_position;
	}
	public void setTv_expert_hispital(String tv_expert_hispital) {
		this.tv_expert_hispital = tv_expert_hispital;
	}
	public String getTv_expert_hispital() {
		return tv_expert_hispital;
	}
	public void setTv_info(String tv_info) {
		this.tv_info = tv_info;
	}
	public String getTv_info() {
		return tv_info;
	}

	public String getExpertcls() {
		return expertcls;
	}

	public void setExpertcls(String expertcls) {
		this.expertcls = expertcls;
	}
}
