/*
 * Records one member's progress on a health programme for a given day and stage. It holds measured
 * values such as weight, blood pressure, glucose, blood lipids and per-meal calories, text
 * analyses and advice for glucose and blood pressure, and meal, sleep and drinking comments. It
 * also holds completion flags, audit fields, and links to the programme, stage and member. It is a
 * serializable holder whose methods each read or replace one field without checks. Numeric fields
 * are primitives that start at zero, so an unset reading looks the same as a recorded zero.
 * Individual entered values hang off it in a list of Programmeexecuteinput objects that starts
 * empty and is shared by reference.
 */
package com.dorvinor.health.android.entity.health;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @className Programmeexecute 健康方案执行记录
 */
public class Programmeexecute implements Serializable {

    /**
     * Fixed serialization version; altering it makes previously serialized records unreadable by
     * this class.
     */
    private static final long serialVersionUID = -2811132615119796844L;

    /**
     * 血糖记录类型
     */
    private String glucoseentercls;

    /**
     * Returns the glucose entry type as stored; this class gives its values no meaning and does
     * not tie it to glucose or glucosefull.
     */
    public String getGlucoseentercls() {
        return glucoseentercls;
    }

    public void setGlucoseentercls(String glucoseentercls) {
        this.glucoseentercls = glucoseentercls;
    }

    /**
     * Static, so it reads no instance state and only exposes the serialization constant declared
     * above.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * 血糖监测结果分析及建议
     */
    private String describe4Glucose;

    /**
     * 血糖监测结果分析及建议(损害)
     */
    private String damage4Glucose;

    /**
     * 血糖监测结果分析及建议(建议)
     */
    private String suggestion4Glucose;

    /**
     * 血压监测结果分析及建议
     */
    private String describe4Blood;

    /**
     * 血压监测结果分析及建议(损害)
     */
    private String damage4Blood;

    /**
     * 血压监测结果分析及建议(建议)
     */
    private String suggestion4Blood;

    /**
     * 健康评估分析(建议)
     */
    private String suggestion;

    /**
     * 健康描述
     */
    private String describe;

    /**
     * 健康损害
     */
    private String damage;

    /**
     * 总胆固醇
     */
    private double cholesterol;

    /**
     * 甘油三酯
     */
    private double triglyceride;

    /**
     * 低密度脂蛋白
     */
    private double lowDensityLipoprotein;

    /**
     * 高密度脂蛋白
     */
    private double highDensityLipoprotein;

    /**
     * 卡路里 早餐
     */
    private double calorieBreakfast;

    /**
     * 卡路里 午餐
     */
    private double calorieLunch;

    /**
     * 卡路里 晚餐
     */
    private double calorieDinner;

    /**
     * ID
     */
    private String id;

    /**
     * 记录时间
     */
    private String recordday;

    /**
     * 阶段
     */
    private int stageseq;

    /**
     * 阶段总天数
     */
    private int days;

    /**
     * 阶段开始日期
     */
    private String startdate;

    /**
     * 阶段结束日期
     */
    private String enddate;

    /**
     * IntensityCode 运动强度
     */
    private String intensitycls;

    /**
     * 饮食控制
     */
    private String foodcontrol;

    /**
     * 疗程月份
     */
    private int month;

    /**
     * 完成天数
     */
    private int finishdays;

    /**
     * 成功减重(KG)
     */
    private double reducedweight;

    /**
     * 早餐点评
     */
    private String breakfastcomment;

    /**
     * 午餐点评
     */
    private String lunchcomment;

    /**
     * 晚餐点评
     */
    private String dinnercomment;

    /**
     * 睡眠点评
     */
    private String sleepcomment;

    /**
     * 喝水点评
     */
    private String drinkcomment;

    /**
     * 开始时间
     */
    private String starttime;

    /**
     * 结束（最后一次编辑）时间
     */
    private String lasttime;

    /**
     * 体重
     */
    private double weight;

    /**
     * 体重完成
     */
    private String finishclsweight;

    /**
     * 血压高压
     */
    private int systolicpressure;

    /**
     * 血压低压
     */
    private int diastolicpressure;

    /**
     * 血压完成
     */
    private String finishclspressure;

    /**
     * 空腹血糖值
     */
    private double glucosefull;

    /**
     * 血糖值
     */
    private double glucose;

    /**
     * 血糖完成
     */
    private String finishclsglucose;

    /**
     * ProgrammeExecuteInput完成状态1
     */
    private String finishcls1;

    /**
     * ProgrammeExecuteInput完成状态2
     */
    private String finishcls2;

    /**
     * ProgrammeExecuteInput完成状态3
     */
    private String finishcls3;

    /**
     * ProgrammeExecuteInput完成状态4
     */
    private String finishcls4;

    /**
     * ProgrammeExecuteInput完成状态5
     */
    private String finishcls5;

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
     * 创建人
     */
    private String insertuserid;

    /**
     * 最终更新时间
     */
    private String updatetime;

    /**
     * 更新人
     */
    private String updateuserid;

    /**
     * 健康方案ID
     */
    private String programmeid;

    /**
     * 执行记录所属的天数序号
     */
    private int daynumber;

    /**
     * Created empty so a new record can be iterated or appended to at once; it becomes null only
     * if null is passed to the setter.
     */
    private List<Programmeexecuteinput> programmeexecuteinputList = new ArrayList<Programmeexecuteinput>();

    /**
     * Member, stage and programme are referenced by string IDs only; no objects are loaded or held
     * here.
     */
    private String memberid;

    private String programmestageid;

    /**
     * Kept apart from weight; nothing in this class copies one weight into the other, so callers
     * set both.
     */
    private double currentWeight;
    /**
     * Stored as given; no height is held here, so the value cannot be recomputed from this record.
     */
    private double currentBmi;

    public double getCurrentWeight() {
        return currentWeight;
    }

    public void setCurrentWeight(double currentWeight) {
        this.currentWeight = currentWeight;
    }

    public double getCurrentBmi() {
        return currentBmi;
    }

    public void setCurrentBmi(double currentBmi) {
        this.currentBmi = currentBmi;
    }

    /**
     * The glucose analysis comes as three separate texts (description, damage, suggestion) with no
     * combined form, and the blood pressure group below is split the same way.
     */
    public String getDescribe4Glucose() {
        return describe4Glucose;
    }

    public void setDescribe4Glucose(String describe4Glucose) {
        this.describe4Glucose = describe4Glucose;
    }

    public String getDamage4Glucose() {
        return damage4Glucose;
    }

    public void setDamage4Glucose(String damage4Glucose) {
        this.damage4Glucose = damage4Glucose;
    }

    public String getSuggestion4Glucose() {
        return suggestion4Glucose;
    }

    public void setSuggestion4Glucose(String suggestion4Glucose) {
        this.suggestion4Glucose = suggestion4Glucose;
    }

    public String getDescribe4Blood() {
        return describe4Blood;
    }

    public void setDescribe4Blood(String describe4Blood) {
        this.describe4Blood = describe4Blood;
    }

    public String getDamage4Blood() {
        return damage4Blood;
    }

    public void setDamage4Blood(String damage4Blood) {
        this.damage4Blood = damage4Blood;
    }

    public String getSuggestion4Blood() {
        return suggestion4Blood;
    }

    public void setSuggestion4Blood(String suggestion4Blood) {
        this.suggestion4Blood = suggestion4Blood;
    }

    /**
     * The general suggestion, description and damage texts are independent of the glucose and
     * blood pressure ones; setting one group leaves the other untouched.
     */
    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDamage() {
        return damage;
    }

    public void setDamage(String damage) {
        this.damage = damage;
    }

    /**
     * Lipid values are doubles defaulting to 0.0; this class enforces no unit or range.
     */
    public double getCholesterol() {
        return cholesterol;
    }

    public void setCholesterol(double cholesterol) {
        this.cholesterol = cholesterol;
    }

    public double getTriglyceride() {
        return triglyceride;
    }

    public void setTriglyceride(double triglyceride) {
        this.triglyceride = triglyceride;
    }

    public double getLowDensityLipoprotein() {
        return lowDensityLipoprotein;
    }

    public void setLowDensityLipoprotein(double lowDensityLipoprotein) {
        this.lowDensityLipoprotein = lowDensityLipoprotein;
    }

    public double getHighDensityLipoprotein() {
        return highDensityLipoprotein;
    }

    public void setHighDensityLipoprotein(double highDensityLipoprotein) {
        this.highDensityLipoprotein = highDensityLipoprotein;
    }

    /**
     * Calories are stored per meal only. Any daily total has to be summed by the caller, for
     * example 400 + 650 + 550 = 1600.
     */
    public double getCalorieBreakfast() {
        return calorieBreakfast;
    }

    public void setCalorieBreakfast(double calorieBreakfast) {
        this.calorieBreakfast = calorieBreakfast;
    }

    public double getCalorieLunch() {
        return calorieLunch;
    }

    public void setCalorieLunch(double calorieLunch) {
        this.calorieLunch = calorieLunch;
    }

    public double getCalorieDinner() {
        return calorieDinner;
    }

    public void setCalorieDinner(double calorieDinner) {
        this.calorieDinner = calorieDinner;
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

    public String getRecordday() {
        return recordday;
    }

    public void setRecordday(String recordday) {
        this.recordday = recordday;
    }

    /**
     * stageseq is a sequence number, distinct from programmestageid, the stage's string ID; the
     * two are set separately and nothing keeps them consistent.
     */
    public int getStageseq() {
        return stageseq;
    }

    public void setStageseq(int stageseq) {
        this.stageseq = stageseq;
    }

    /**
     * days is the stage length and finishdays the count completed. Nothing here bounds finishdays
     * by days, so progress such as 5 of 14 is computed and checked by callers.
     */
    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    /**
     * Dates and times throughout are plain strings, so their format and ordering (start before
     * end) depend entirely on callers.
     */
    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getIntensitycls() {
        return intensitycls;
    }

    public void setIntensitycls(String intensitycls) {
        this.intensitycls = intensitycls;
    }

    public String getFoodcontrol() {
        return foodcontrol;
    }

    public void setFoodcontrol(String foodcontrol) {
        this.foodcontrol = foodcontrol;
    }

    /**
     * The course month is separate from daynumber and stageseq; all three default to 0 on a new
     * record.
     */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getFinishdays() {
        return finishdays;
    }

    public void setFinishdays(int finishdays) {
        this.finishdays = finishdays;
    }

    /**
     * Weight lost in kilograms, held apart from weight and currentWeight and not derived from them
     * here.
     */
    public double getReducedweight() {
        return reducedweight;
    }

    public void setReducedweight(double reducedweight) {
        this.reducedweight = reducedweight;
    }

    public String getBreakfastcomment() {
        return breakfastcomment;
    }

    public void setBreakfastcomment(String breakfastcomment) {
        this.breakfastcomment = breakfastcomment;
    }

    public String getLunchcomment() {
        return lunchcomment;
    }

    public void setLunchcomment(String lunchcomment) {
        this.lunchcomment = lunchcomment;
    }

    public String getDinnercomment() {
        return dinnercomment;
    }

    public void setDinnercomment(String dinnercomment) {
        this.dinnercomment = dinnercomment;
    }

    public String getSleepcomment() {
        return sleepcomment;
    }

    public void setSleepcomment(String sleepcomment) {
        this.sleepcomment = sleepcomment;
    }

    public String getDrinkcomment() {
        return drinkcomment;
    }

    public void setDrinkcomment(String drinkcomment) {
        this.drinkcomment = drinkcomment;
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
     * weight pairs with finishclsweight, the two pressure readings with finishclspressure, and
     * glucose with finishclsglucose. Each flag is a separate string that does not change when its
     * reading changes.
     */
    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getFinishclsweight() {
        return finishclsweight;
    }

    public void setFinishclsweight(String finishclsweight) {
        this.finishclsweight = finishclsweight;
    }

    /**
     * Whole numbers only; systolic and diastolic are stored independently, and no relation between
     * them is checked.
     */
    public int getSystolicpressure() {
        return systolicpressure;
    }

    public void setSystolicpressure(int systolicpressure) {
        this.systolicpressure = systolicpressure;
    }

    public int getDiastolicpressure() {
        return diastolicpressure;
    }

    public void setDiastolicpressure(int diastolicpressure) {
        this.diastolicpressure = diastolicpressure;
    }

    public String getFinishclspressure() {
        return finishclspressure;
    }

    public void setFinishclspressure(String finishclspressure) {
        this.finishclspressure = finishclspressure;
    }

    /**
     * Fasting and other glucose readings live in separate fields; setting one leaves the other at
     * its previous value or 0.0.
     */
    public double getGlucosefull() {
        return glucosefull;
    }

    public void setGlucosefull(double glucosefull) {
        this.glucosefull = glucosefull;
    }

    public double getGlucose() {
        return glucose;
    }

    public void setGlucose(double glucose) {
        this.glucose = glucose;
    }

    public String getFinishclsglucose() {
        return finishclsglucose;
    }

    public void setFinishclsglucose(String finishclsglucose) {
        this.finishclsglucose = finishclsglucose;
    }

    /**
     * validcls and deletecls are returned raw; unlike Programme and Programmemember, this class
     * has no getValidName label mapping.
     */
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

    /**
     * Audit time and user pairs are set by callers; nothing here stamps them automatically.
     */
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

    public String getProgrammeid() {
        return programmeid;
    }

    public void setProgrammeid(String programmeid) {
        this.programmeid = programmeid;
    }

    /**
     * Day index within the programme; it is independent of recordday, and the two are not
     * cross-checked.
     */
    public int getDaynumber() {
        return daynumber;
    }

    public void setDaynumber(int daynumber) {
        this.daynumber = daynumber;
    }

    public List<Programmeexecuteinput> getProgrammeexecuteinputList() {
        return programmeexecuteinputList;
    }

    /**
     * Replaces the list reference outright. Passing null makes the getter return null, and later
     * changes to the caller's list show up here.
     */
    public void setProgrammeexecuteinputList(
            List<Programmeexecuteinput> programmeexecuteinputList) {
        this.programmeexecuteinputList = programmeexecuteinputList;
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

    /**
     * Five fixed completion slots. They are plain strings not linked to the typecls of entries in
     * programmeexecuteinputList, so callers keep them in step.
     */
    public String getFinishcls1() {
        return finishcls1;
    }

    public void setFinishcls1(String finishcls1) {
        this.finishcls1 = finishcls1;
    }

    public String getFinishcls2() {
        return finishcls2;
    }

    public void setFinishcls2(String finishcls2) {
        this.finishcls2 = finishcls2;
    }

    public String getFinishcls3() {
        return finishcls3;
    }

    public void setFinishcls3(String finishcls3) {
        this.finishcls3 = finishcls3;
    }

    public String getFinishcls4() {
        return finishcls4;
    }

    public void setFinishcls4(String finishcls4) {
        this.finishcls4 = finishcls4;
    }

    public String getFinishcls5() {
        return finishcls5;
    }

    public void setFinishcls5(String finishcls5) {
        this.finishcls5 = finishcls5;
    }

}
