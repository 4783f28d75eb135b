/*
 * Carries a response that extends JsonResult with an ArrayList of Dementiaevaltemplet records.
 * Each record is one row of a template, with detailcls telling its level, plus text, score and
 * selection state. It also holds two lists of further Dementiaevaltemplet records, so rows can
 * nest into a tree. Every member is a plain field with a getter and setter, and nothing is
 * validated or computed here.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DementiaEvaluationBean extends JsonResult{

	/**
	 * data is null until setData is called, and the setter keeps the caller's list reference.
	 */
	private ArrayList<Dementiaevaltemplet>  data;
	
	public void setData(ArrayList<Dementiaevaltemplet>  data) {
		this.data = data;
	}

	public ArrayList<Dementiaevaltemplet>  getData() {
		return data;
	}
	
	/**
	 * Dementiaevaltemplet is a non-static inner class, so each record is bound to an enclosing
	 * bean instance. Its explicit serialVersionUID of 1L fixes the serialized form's version
	 * instead of leaving it derived from fields.
	 */
	public class Dementiaevaltemplet implements Serializable  { 
		
	private static final long serialVersionUID = 1L;

	/**
	 * id is a boxed Integer, so it may be null; unboxing a null id into an int throws
	 * NullPointerException.
	 */
	private Integer id;// 主键

	private String detailcls;// 0：大类 1：题 2：题选项
	
	private String groupid;// 大类使用此属性

	private String textcode;// 编码

	private String textvalue;// 显示值

	/**
	 * score is text, so any arithmetic needs a parse first; a blank or null score will not parse
	 * as a number.
	 */
	private String score;// 分数
	
	private String inputcls;// 录入方式
	
	
	private String mustcls;// 是否必选
	
	private String memo;// 备注
	
	/**
	 * order1 is also a boxed Integer and may be null, which matters when it is unboxed for sorting
	 * or comparison.
	 */
	private Integer order1;// 排序
	
	private 	String state;// 当前选中的  0  空白 1 选中
	
	private String deletecls;

	private String myTitle;
	
	/**
	 * Both child lists start as empty ArrayLists, so their getters return non-null until a setter
	 * passes null. The setters replace the reference instead of copying, so later edits to the
	 * caller's list show up here.
	 */
	private List<Dementiaevaltemplet> dementiaevaltempletContent = new ArrayList<Dementiaevaltemplet>();  

	private List<Dementiaevaltemplet> dementiaevaltempletParam = new ArrayList<Dementiaevaltemplet>();  
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDetailcls() {
		return detailcls;
	}

	public void setDetailcls(String detailcls) {
		this.detailcls = detailcls;
	}
 
	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getTextcode() {
		return textcode;
	}

	public void setTextcode(String textcode) {
		this.textcode = textcode;
	}

	public String getTextvalue() {
		return textvalue;
	}

	public void setTextvalue(String textvalue) {
		this.textvalue = textvalue;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getInputcls() {
		return inputcls;
	}

	public void setInputcls(String inputcls) {
		this.inputcls = inputcls;
	}

	public String getMustcls() {
		return mustcls;
	}

	public void setMustcls(String mustcls) {
		this.mustcls = mustcls;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Integer getOrder1() {
		return order1;
	}

	public void setOrder1(Integer order1) {
		this.order1 = order1;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDeletecls() {
		return deletecls;
	}

	public void setDeletecls(String deletecls) {
		this.deletecls = deletecls;
	}

	public List<Dementiaevaltemplet> getDementiaevaltempletContent() {
		return dementiaevaltempletContent;
	}

	public void setDementiaevaltempletContent(
			List<Dementiaevaltemplet> dementiaevaltempletContent) {
		this.dementiaevaltempletContent = dementiaevaltempletContent;
	}

	public List<Dementiaevaltemplet> getDementiaevaltempletParam() {
		return dementiaevaltempletParam;
	}

	public void setDementiaevaltempletParam(
			List<Dementiaevaltemplet> dementiaevaltempletParam) {
		this.dementiaevaltempletParam = dementiaevaltempletParam;
	}

	/**
	 * Stores the given string as myTitle, a field that belongs to this record alone and is
	 * separate from textvalue.
	 */
	public void setMyTitle(String string) {
		myTitle = string;
	}

	public String getMyTitle() {
		return myTitle;
	}

	} 
	
}
