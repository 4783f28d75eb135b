/*
 * Holds one health programme's definition as a serializable data object: type and status codes,
 * descriptive texts, a period in days, view and join counters, timestamps kept as strings, a
 * related Illness, required service items and an ordered list of stages. Apart from two label
 * methods, every method reads or replaces a single field with no validation. The Illness and both
 * lists start as fresh non-null objects, and their getters hand out those same instances. Callers
 * that add to a returned list therefore change this programme directly.
 */
package com.dorvinor.health.android.entity.health;

import com.dorvinor.health.android.entity.baseLibrary.Illness;
import com.dorvinor.health.android.entity.frame.Microcode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Programme 健康方案明细
 */
public class Programme implements Serializable {

    /**
     * 类型 系统方案
     */
    public static final String TYPECLS_SYSTEM = "1";

    /**
     * 类型 量身定制
     */
    public static final String TYPECLS_CALULATE = "2";

    /**
     * Fixed serialization version; changing it makes streams written with the old value fail to
     * deserialize into this class, so keep it unchanged unless old serialized data may be
     * discarded.
     */
    private static final long serialVersionUID = -268435445001313816L;

    /**
     * 健康方案ID（自增）
     */
    private String id;

    /**
     * 方案类型（1:系统方案, 2:量身定制)
     * 
     * @see Programme#TYPECLS_SYSTEM
     * @see Programme#TYPECLS_CALULATE
     */
    private String typecls;

    /**
     * 健康方案名称
     */
    private String name;

    /**
     * 方案目标
     */
    private String target;

    /**
     * 方案周期，单位：天
     */
    private int period;

    /**
     * 健康原则
     */
    private String principle;

    /**
     * 简介
     */
    private String summary;

    /**
     * 方案详情
     */
    private String detail;

    /**
     * ProgrammeKind 方案分类
     */
    private String kindcls;

    /**
     * 发布时间
     */
    private String releasetime;

    /**
     * 点击数量（浏览人次）
     */
    private int hits;

    /**
     * 加入总数（方案人次）
     */
    private int jointotal;

    /**
     * ReviewCtl 审核状态（1:已审核，0:未审核）
     */
    private String reviewcls;

    /**
     * ValidCtl 有效状态（1:有效，0:无效）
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
     * 审核时间
     */
    private String reviewtime;

    /**
     * 相关病种
     */
    private Illness illness = new Illness();

    /**
     * ServiceCode 需要服务类型
     */
    private String servicecls;

    /**
     * 关联服务项目
     */
    private List<Microcode> serviceList = new ArrayList<Microcode>();

    /**
     * 服务项目名称
     */
    private String serviceName;

    /**
     * 方案阶段
     */
    private List<Programmestage> programmestageList = new ArrayList<Programmestage>();

    /**
     * Turns the review code into a display label: "1" gives 已审核 and "0" gives 未审核. Any other value
     * comes back unchanged, so "2" returns "2" and null returns null. Calling equals on the
     * literal keeps a null code from throwing.
     */
    public String getReviewName() {
        if ("1".equals(reviewcls))
            return "已审核";
        else if ("0".equals(reviewcls))
            return "未审核";
        else
            return reviewcls;
    }

    /**
     * Same mapping for the validity code: "1" gives 有效 and "0" gives 无效. Anything else, null
     * included, is returned as stored.
     */
    public String getValidName() {
        if ("1".equals(validcls))
            return "有效";
        else if ("0".equals(validcls))
            return "无效";
        else
            return validcls;
    }

    /**
     * Returns only what setServiceName stored; nothing here derives this name from serviceList, so
     * the two can disagree.
     */
    public String getServiceName() {
        return serviceName;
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
     * Meant to hold TYPECLS_SYSTEM or TYPECLS_CALULATE, but the setter stores any string. A check
     * against those constants is only as reliable as what callers stored.
     */
    public String getTypecls() {
        return typecls;
    }

    public void setTypecls(String typecls) {
        this.typecls = typecls;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Whole days; an instance whose period was never set reports 0 rather than null, and hits and
     * jointotal behave the same way.
     */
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getKindcls() {
        return kindcls;
    }

    public void setKindcls(String kindcls) {
        this.kindcls = kindcls;
    }

    public String getReleasetime() {
        return releasetime;
    }

    public void setReleasetime(String releasetime) {
        this.releasetime = releasetime;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getJointotal() {
        return jointotal;
    }

    public void setJointotal(int jointotal) {
        this.jointotal = jointotal;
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

    public String getReviewtime() {
        return reviewtime;
    }

    public void setReviewtime(String reviewtime) {
        this.reviewtime = reviewtime;
    }

    /**
     * Starts as an empty Illness; passing null to setIllness replaces it, after which this getter
     * returns null.
     */
    public Illness getIllness() {
        return illness;
    }

    public void setIllness(Illness illness) {
        this.illness = illness;
    }

    public String getServicecls() {
        return servicecls;
    }

    public void setServicecls(String servicecls) {
        this.servicecls = servicecls;
    }

    /**
     * Returns the live list, not a copy; setServiceList swaps in the caller's list object itself,
     * so later edits to that list show up here.
     */
    public List<Microcode> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<Microcode> serviceList) {
        this.serviceList = serviceList;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * The stage list is shared the same way: edits through the returned list, or to a list passed
     * to the setter, are seen by this programme.
     */
    public List<Programmestage> getProgrammestageList() {
        return programmestageList;
    }

    public void setProgrammestageList(List<Programmestage> programmestageList) {
        this.programmestageList = programmestageList;
    }

}
