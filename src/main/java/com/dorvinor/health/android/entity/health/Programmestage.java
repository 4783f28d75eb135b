/*
 * Holds one stage of a programme as a serializable record. It stores the stage's name, period,
 * principle, sequence number, status flags, timestamps and target, and links to the parent
 * Programme, its Programmeitem list, a Programmeexecute record and an intensity Microcode. The
 * Programme, the list, the Programmeexecute and the Microcode start as new empty objects, so their
 * getters return non-null values until a setter stores null. getValidName turns the validcls code
 * into a display label; every other method reads or writes one field with no checks.
 */
package com.dorvinor.health.android.entity.health;

import com.dorvinor.health.android.entity.frame.Microcode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Programmestage implements Serializable {
	/**
	 * Java serialization checks this value when it reads an instance back; changing it makes
	 * instances written with the old value fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1031517050260281518L;

	// 阶段方案id
	private String id;

	// 阶段方案
	private Programme programme = new Programme();
	// 项目
	private List<Programmeitem> programmeitemList = new ArrayList<Programmeitem>();
	// 运动时间周志对象
	private Programmeexecute programmeexecute = new Programmeexecute();

	// 阶段方案名称
	private String name;

	// 阶段治疗周期
	private int period;

	// 阶段治疗原则
	private String principle;

	// 阶段强度类型 强度Id
	private String intensitycls;

	// 序列号
	private int seq;

	// 有效标识
	private String validcls;
	// 删除标志
	private String deletecls;

	// 插入时间
	private String inserttime;

	// 更新时间
	private String updatetime;
	// 目标心率
	private String target;
	// 强度类型
	private Microcode intensity = new Microcode();

	/**
	 * Maps the validcls code to a label: "1" gives 有效 (valid), "0" gives 无效 (invalid), and any
	 * other value is returned unchanged, so validcls "2" returns "2" and a null validcls returns
	 * null. Calling equals on the literal keeps a null validcls from throwing.
	 */
	public String getValidName() {
		if ("1".equals(validcls)) {
			return "有效";
		} else if ("0".equals(validcls)) {
			return "无效";
		} else {
			return validcls;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Programme getProgramme() {
		return programme;
	}

	/**
	 * Stores the reference as given, replacing the empty Programme created with the stage; null is
	 * accepted.
	 */
	public void setProgramme(Programme blueprintProgramme) {
		this.programme = blueprintProgramme;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public String getPrinciple() {
		return principle;
	}

	public void setPrinciple(String principle) {
		this.principle = principle;
	}

	/**
	 * intensitycls and the intensity Microcode are stored separately, and setting one does not
	 * change the other.
	 */
	public String getIntensitycls() {
		return intensitycls;
	}

	public void setIntensitycls(String intensitycls) {
		this.intensitycls = intensitycls;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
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

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public Microcode getIntensity() {
		return intensity;
	}

	public void setIntensity(Microcode intensity) {
		this.intensity = intensity;
	}

	/**
	 * Returns the list object itself, not a copy, so items added through it become part of this
	 * stage.
	 */
	public List<Programmeitem> getProgrammeitemList() {
		return programmeitemList;
	}

	public void setProgrammeitemList(List<Programmeitem> programmeitemList) {
		this.programmeitemList = programmeitemList;
	}

	public Programmeexecute getProgrammeexecute() {
		return programmeexecute;
	}

	public void setProgrammeexecute(Programmeexecute programmeexecute) {
		this.programmeexecute = programmeexecute;
	}

}
