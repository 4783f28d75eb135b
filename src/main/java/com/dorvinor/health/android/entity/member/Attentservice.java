/*
 * Serializable record that links a Member to a service by serviceId, with an insert time, a
 * programmeid and an execution state and dates. Each of these values is kept as a string exactly
 * as set, so no date parsing or state checking happens here. Only member starts as an object, a
 * new empty Member, and the other fields are null until set.
 */
package com.dorvinor.health.android.entity.member;

import java.io.Serializable;

/**
 * 服务历史对象
 *
 */
public class Attentservice implements Serializable {

    private static final long serialVersionUID = 326140796293672261L;

    //	该记录的维一Id
    private String id;
    //用户信息对象
    private Member member = new Member();
    //服务Id
    private String serviceId;
    //插入时间
    private String inserttime;
    /**
     * executeState, executeStartDate and executeStateDate are independent strings. The two date
     * fields differ by one word, so check which pair is meant, getExecuteStartDate or
     * getExecuteStateDate.
     */
    private String executeState;
    private String executeStartDate;
    private String executeStateDate;
    private String programmeid;

    public String getExecuteStartDate() {
        return executeStartDate;
    }

    public void setExecuteStartDate(String executeStartDate) {
        this.executeStartDate = executeStartDate;
    }

    public String getId() {
        return id;
    }

    public String getExecuteState() {
        return executeState;
    }

    public void setExecuteState(String executeState) {
        this.executeState = executeState;
    }

    public String getExecuteStateDate() {
        return executeStateDate;
    }

    public void setExecuteStateDate(String executeStateDate) {
        this.executeStateDate = executeStateDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Non-null by default, because the field starts as a new Member; setMember(null) is accepted
     * and stored.
     */
    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getInserttime() {
        return inserttime;
    }

    public void setInserttime(String inserttime) {
        this.inserttime = inserttime;
    }

    public String getProgrammeid() {
        return programmeid;
    }

    public void setProgrammeid(String programmeid) {
        this.programmeid = programmeid;
    }
}
