/*
 * Serializable step record for one Member: step count, distance, energy, a creation-time string
 * and a target count. Each value is stored as given, and none is derived from another; for
 * example, setting stepAmount does not change distanceAmount or energyAmount. toString builds a
 * one-line dump of every field for logging.
 */
package com.dorvinor.health.android.entity.member;

import java.io.Serializable;

/**
 * 用户步数相关类
 */

public class StepAmount implements Serializable{

    private String id;

    // 会员
    private Member member;

    // 步数
    private int stepAmount;

    // 步行距离
    private double distanceAmount;

    // 消耗能量
    private double energyAmount;

    // 创建时间
    private String createTime;

    private int targetNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * member is not created here, unlike in Attentservice, so this returns null until setMember is
     * called.
     */
    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public int getStepAmount() {
        return stepAmount;
    }

    public void setStepAmount(int stepAmount) {
        this.stepAmount = stepAmount;
    }

    public double getDistanceAmount() {
        return distanceAmount;
    }

    public void setDistanceAmount(double distanceAmount) {
        this.distanceAmount = distanceAmount;
    }

    public double getEnergyAmount() {
        return energyAmount;
    }

    public void setEnergyAmount(double energyAmount) {
        this.energyAmount = energyAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getTargetNum() {
        return targetNum;
    }

    public void setTargetNum(int targetNum) {
        this.targetNum = targetNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * targetNum is printed under the key targetSteps. member goes through Member's toString, which
     * Member does not override, so it appears as the class name and hash code; a null member
     * prints as null.
     */
    @Override
    public String toString() {
        return "StepAmount{" +
                "id='" + id + '\'' +
                ", member=" + member +
                ", stepAmount=" + stepAmount +
                ", distanceAmount=" + distanceAmount +
                ", energyAmount=" + energyAmount +
                ", targetSteps=" + targetNum +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
