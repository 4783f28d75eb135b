/*
 * Ties a member to a health programme they joined. It embeds the Member, the Programme and the
 * current Programmestage as objects, along with execution state and its dates, order, start and
 * last times, points, status codes, audit fields and a type code. Each method reads or replaces
 * one field, except getValidName, which turns the validity code into a label. The three embedded
 * objects are created with each instance, so their getters return non-null values until a setter
 * replaces them, possibly with null.
 */
package com.dorvinor.health.android.entity.health;

import com.dorvinor.health.android.entity.member.Member;

import java.io.Serializable;

/**
 * @className Programmemember 健康方案会员数据
 */
public class Programmemember implements Serializable {

    /**
     * Fixed serialization version. Default serialization also writes the embedded Member,
     * Programme and Programmestage, so each of those must be serializable for writing to succeed.
     */
    private static final long serialVersionUID = -6893010110136219905L;

    /** ExecuteState 执行状态 */
    private String executeState;

    public String getExecuteState() {
        return executeState;
    }

    /**
     * Setting the state does not touch executeStateDate; callers update both when the state
     * changes.
     */
    public void setExecuteState(String executeState) {
        this.executeState = executeState;
    }

    /** 方案执行开始日期 */
    private String executeStartDate;

    public String getExecuteStartDate() {
        return executeStartDate;
    }

    public void setExecuteStartDate(String executeStartDate) {
        this.executeStartDate = executeStartDate;
    }

    /** ExecuteState值最后更新时间 */
    private String executeStateDate;

    public String getExecuteStateDate() {
        return executeStateDate;
    }

    public void setExecuteStateDate(String executeStateDate) {
        this.executeStateDate = executeStateDate;
    }

    /**
     * ID
     */
    private String id;

    /**
     * 会员
     */
    private Member member = new Member();

    /**
     * 方案
     */
    private Programme programme = new Programme();

    /**
     * 订单时间
     */
    private String ordertime;

    /**
     * 关联当前阶段
     */
    private Programmestage programmestage = new Programmestage();

    /**
     * 开始时间
     */
    private String starttime;

    /**
     * 最后记录时间
     */
    private String lasttime;

    /**
     * 积分
     */
    private String point;

    /**
     * ValidCtl 是否有效（1:有效,0:无效）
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
     * 创建人
     */
    private String insertuserid;

    /**
     * 更新时间
     */
    private String updatetime;

    /**
     * 更新人
     */
    private String updateuserid;

    /**
     * 方案类型
     */
    private String typecls;

    /**
     * Maps "1" to 有效 and "0" to 无效, and returns any other code, null included, unchanged. The
     * literal-first equals keeps a null code from throwing.
     */
    public String getValidName() {
        if ("1".equals(validcls))
            return "有效";
        else if ("0".equals(validcls))
            return "无效";
        else
            return validcls;
    }

    /*
     * get,set
     */

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the embedded object itself, so changes made through it are visible to every holder
     * of this record.
     */
    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public Programme getProgramme() {
        return programme;
    }

    /**
     * Replaces the embedded programme. Until then, a new Programmemember carries a blank Programme
     * with its own empty Illness and lists.
     */
    public void setProgramme(Programme programme) {
        this.programme = programme;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public Programmestage getProgrammestage() {
        return programmestage;
    }

    public void setProgrammestage(Programmestage programmestage) {
        this.programmestage = programmestage;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    /**
     * Points are kept as text, so any arithmetic needs the caller to parse them first.
     */
    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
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

    public String getInsertuserid() {
        return insertuserid;
    }

    public void setInsertuserid(String insertuserid) {
        this.insertuserid = insertuserid;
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
     * Stored separately from programme.getTypecls(); nothing here keeps the two in step.
     */
    public String getTypecls() {
        return typecls;
    }

    public void setTypecls(String typecls) {
        this.typecls = typecls;
    }

}
