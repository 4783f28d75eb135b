/*
 * Holds one value entered against a programme execution. It records the entry field named by
 * servicecls, up to three numeric values with a type code for the first, an analysis result text
 * and a completion code. It also carries audit fields and string IDs linking it to the programme,
 * stage, execution record and member. It is a serializable holder, and each method reads or
 * replaces one field without checks. Entries are gathered in the list that Programmeexecute holds.
 */
package com.dorvinor.health.android.entity.health;

import java.io.Serializable;

/**
 * @className Programmeexecuteinput 健康方案执行栏位录入
 */
public class Programmeexecuteinput implements Serializable {

    /** 已经完成 */
    public static final String TYPECLS_FINISHED = "1";

    /**
     * Fixed serialization version; changing it breaks reading of previously serialized entries.
     */
    private static final long serialVersionUID = -4113074163796462856L;

    /**
     * ID 序号
     */
    private String Id;

    /**
     * 健康方案ID
     */
    private String programmeid;

    /**
     * 录入记录时间
     */
    private String recordday;

    /**
     * 录入时间
     */
    private String entertime;

    /**
     * ServiceCode 录入栏位
     */
    private String servicecls;

    /**
     * 录入值1
     */
    private double value1;

    /**
     * 录入值2
     */
    private double value2;

    /**
     * 录入值3
     */
    private double value3;

    /**
     * 录入值类型 对应Value1
     */
    private String valueType1;

    /**
     * 录入分析结果
     */
    private String valueResult;

    /**
     * ValidCtl 是否有效
     */
    private String validcls;

    /**
     * DeleteCtl 是否已经被逻辑删除
     */
    private String deletecls;

    /**
     * 创建时间
     */
    private String inserttime;

    /**
     * 更新时间
     */
    private String updatetime;

    /**
     * 会员ID
     */
    private String memberid;

    /**
     * 方案阶段ID
     */
    private String programmestageid;

    /**
     * 方案执行记录ID
     */
    private String programmeexecuteid;

    /**
     * 完成状态
     * 
     * @see Programmeexecuteinput#TYPECLS_FINISHED
     */
    private String typecls;

    /**
     * The backing field is spelled Id with a capital letter, while the accessors use the usual
     * getId and setId names.
     */
    public String getId() {
        return Id;
    }

    /**
     * No this. is needed because the parameter id and the field Id differ in case, and Java names
     * are case-sensitive.
     */
    public void setId(String id) {
        Id = id;
    }

    public String getProgrammeid() {
        return programmeid;
    }

    public void setProgrammeid(String programmeid) {
        this.programmeid = programmeid;
    }

    public String getRecordday() {
        return recordday;
    }

    public void setRecordday(String recordday) {
        this.recordday = recordday;
    }

    public String getEntertime() {
        return entertime;
    }

    public void setEntertime(String entertime) {
        this.entertime = entertime;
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

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getProgrammestageid() {
        return programmestageid;
    }

    public void setProgrammestageid(String programmestageid) {
        this.programmestageid = programmestageid;
    }

    public String getServicecls() {
        return servicecls;
    }

    public void setServicecls(String servicecls) {
        this.servicecls = servicecls;
    }

    /**
     * value1 to value3 are doubles that default to 0.0, so a slot never filled reads the same as
     * an entered zero.
     */
    public double getValue1() {
        return value1;
    }

    public void setValue1(double value1) {
        this.value1 = value1;
    }

    public double getValue2() {
        return value2;
    }

    public void setValue2(double value2) {
        this.value2 = value2;
    }

    public double getValue3() {
        return value3;
    }

    public void setValue3(double value3) {
        this.value3 = value3;
    }

    /**
     * The type code covers value1 only; value2 and value3 have no type field of their own.
     */
    public String getValueType1() {
        return valueType1;
    }

    public void setValueType1(String valueType1) {
        this.valueType1 = valueType1;
    }

    /**
     * Stored text only; nothing in this class computes it from the values.
     */
    public String getValueResult() {
        return valueResult;
    }

    public void setValueResult(String valueResult) {
        this.valueResult = valueResult;
    }

    /**
     * Links back to the owning Programmeexecute by ID only; this class holds no reference to that
     * object.
     */
    public String getProgrammeexecuteid() {
        return programmeexecuteid;
    }

    public void setProgrammeexecuteid(String programmeexecuteid) {
        this.programmeexecuteid = programmeexecuteid;
    }

    /**
     * Only "1" matches TYPECLS_FINISHED; the setter accepts any string, and the field starts as
     * null.
     */
    public String getTypecls() {
        return typecls;
    }

    public void setTypecls(String typecls) {
        this.typecls = typecls;
    }

}
