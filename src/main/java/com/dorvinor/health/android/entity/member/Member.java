/*
 * Serializable user record holding login and registration data, contact details, body measures,
 * lab readings, summary texts and counters. Most members are plain accessors that store values as
 * given, with no validation or derived values. The one linked structure is the relatives list:
 * addRelative and removeRelative keep each Relative's member field pointing back at this Member.
 * The nested Employee holds three extra strings and, as a non-static inner class, belongs to an
 * enclosing Member. expert is the only object field created with the instance; the lists and
 * employee start null.
 */
package com.dorvinor.health.android.entity.member;

import com.dorvinor.health.android.entity.ExpertInformation;

import java.io.Serializable;
import java.util.List;

/**
 * Numeric fields are primitives, so a value that was never set reads as 0 or 0.0 and cannot be
 * told apart from a real zero.
 */
public class Member implements Serializable {

    // 用户id
    private String userId;

    // 用户登录Id
    private String userLogonId;

    // 用户Id界面显示
    private String userdisplayid;

    // 用户名
    private String username;

    // 登录标识
    private String logincls;

    // 注册类型
    private String registercls;

    // 注册时间
    private String registertime;

    // 手机号码
    private String mobilenum;

    // 所在国家
    private String country;

    // 省
    private String province;

    // 所在市
    private String city;

    // 邮箱
    private String email;

    // 姓名
    private String fullname;

    // 性别
    private String sexcls;

    // 出生日期
    private String birthdate;

    /**
     * Starts at 0 and is not derived from attentservices, so the count and the list match only if
     * the caller keeps them in step.
     */
    private int attentiontotal;

    /**
     * Null until setAttentservices is called. Nothing here sets the Member held inside each
     * Attentservice.
     */
    private List<Attentservice> attentservices;

    /**
     * Null until setEmployee is called; the caller supplies the instance.
     */
    private Employee employee;

    /**
     * Plain int that starts at 0 and is stored as given.
     */
    private int calendar;


    public int getCalendar() {
        return calendar;
    }

    public void setCalendar(int calendar) {
        this.calendar = calendar;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing Member. It must
     * be created as member.new Employee(), and serializing it also writes that Member.
     */
    public class Employee implements Serializable {

        /**
         * All three strings start null and are stored as given.
         */
        private String skill;
        private String idcard;
        private String employer;

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getSkill() {
            return skill;
        }

        public void setSkill(String skill) {
            this.skill = skill;
        }

        public String getEmployer() {
            return employer;
        }

        public void setEmployer(String employer) {
            this.employer = employer;
        }

    }

    /**
     * Returns the stored list itself or null, so changes made through it affect this Member.
     */
    public List<Attentservice> getAttentservices() {
        return attentservices;
    }

    public void setAttentservices(List<Attentservice> attentservices) {
        this.attentservices = attentservices;
    }

    public int getAttentiontotal() {
        return attentiontotal;
    }

    public void setAttentiontotal(int attentiontotal) {
        this.attentiontotal = attentiontotal;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    // 身高
    private double height;

    // 体重
    private double weight;

    // 体重指数(BMI)
    private double bmi;

    // 职业种类
    private String workkind;

    // 微信ID
    private String webchatid;

    // 腾讯QQID
    private String qqid;

    // 腾讯微博ID
    private String microblogid;

    // 昵称
    private String nickname;

    // 积分
    private int point;

    // 有效标识
    private String validcls;

    // 删除标识
    private String deletecls;

    // 增加时间
    private String inserttime;

    // 修改时间
    private String updatetime;

    // 联系地址1
    private String address1;

    // 联系地址2
    private String address2;

    /**
     * Null until setRelatives is called. addRelative and removeRelative work on whatever list is
     * stored here.
     */
    private List<Relative> relatives;

    // 最后一次登陆时间
    private String lastLogin;
    // 最后活动日期
    private String lastActivity;
    // 客户登录IP地址
    private String clientIp;
    // 最后一次修改密码时间
    private String lastModifyPassword;
    // 体重类型
    private String weighttypecls;
    // 第三方ID
    private String thirdid;
    // 图片
    private String picture;

    // 用户usergroupIds
    private String usergroupIds;
    // 理想体重
    private double idealweight;
    // 标准体重下限
    private double idealweightmin;
    // 标准体重上限
    private double idealweightmax;
    // 身体腰围
    private double waist;
    // 每日能量需求
    private double dailyEnergyNeed;
    // 每日能量输出
    private double dailyEnergyOut;

    /**
     * Starts at 0. It is separate from StepAmount.targetNum, and nothing here copies one to the
     * other.
     */
    private int targetNum;

    /**
     * Kept as a string rather than a boolean and returned exactly as set.
     */
    private String hasAttention;

    /**
     * Created with each Member, so getExpert is non-null until setExpert(null).
     */
    private ExpertInformation expert = new ExpertInformation();

    public void setTargetNum(int targetNum) {
        this.targetNum = targetNum;
    }

    public int getTargetNum() {
        return targetNum;
    }

    public String getHasAttention() {
        return hasAttention;
    }

    public void setHasAttention(String hasAttention) {
        this.hasAttention = hasAttention;
    }
    /**
     * 收缩压
     */
    private double systolicpressure;

    /**
     * 舒张压
     */
    private double diastolicpressure;

    /**
     * 血糖结果（空腹）
     */
    private double glucose;

    /**
     * 血糖结果（餐后）
     */
    private double glucosefull;

    /**
     * 尿酮
     */
    private String ketone;

    /**
     * 总胆固醇
     */
    private double cholesterol;

    /**
     * 三酸甘油脂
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

    /***
     * 血糖录入方式
     */
    private String glucoseentercls;

    /**
     * The membertypecls field is declared below these accessors; Java allows instance fields to be
     * used before their declaration in the class body.
     */
    public String getMembertypecls() {
        return membertypecls;
    }

    public void setMembertypecls(String membertypecls) {
        this.membertypecls = membertypecls;
    }

    // 用户类型
    private String membertypecls;

    /**
     * 描述检测值
     */
    private String describeName;

    /**
     * 描述损害检测值
     */
    private String damageName;

    /**
     * 建议
     */
    private String suggestionName;

    public void setCholesterol(double cholesterol) {
        this.cholesterol = cholesterol;
    }

    public void setTriglyceride(double triglyceride) {
        this.triglyceride = triglyceride;
    }

    /**
     * These accessors spell the property in lower case while the field is lowDensityLipoprotein.
     * Tools that map through accessors see lowdensitylipoprotein, while tools that read fields see
     * lowDensityLipoprotein.
     */
    public void setLowdensitylipoprotein(double lowdensitylipoprotein) {
        this.lowDensityLipoprotein = lowdensitylipoprotein;
    }

    /**
     * Same spelling split as the low-density pair: the accessors use highdensitylipoprotein and
     * the field uses highDensityLipoprotein.
     */
    public void setHighdensitylipoprotein(double highdensitylipoprotein) {
        this.highDensityLipoprotein = highdensitylipoprotein;
    }

    public double getCholesterol() {
        return cholesterol;
    }

    public double getTriglyceride() {
        return triglyceride;
    }

    public double getLowdensitylipoprotein() {
        return lowDensityLipoprotein;
    }

    public double getHighdensitylipoprotein() {
        return highDensityLipoprotein;
    }

    /**
     * Leaves every field at its declared default: expert gets a new ExpertInformation, numeric
     * fields are zero, and all other fields are null.
     */
    public Member() {
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserLogonId() {
        return userLogonId;
    }

    public void setUserLogonId(String userLogonId) {
        this.userLogonId = userLogonId;
    }

    public String getUserdisplayid() {
        return userdisplayid;
    }

    public void setUserdisplayid(String userdisplayid) {
        this.userdisplayid = userdisplayid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLogincls() {
        return logincls;
    }

    public void setLogincls(String logincls) {
        this.logincls = logincls;
    }

    public String getRegistercls() {
        return this.registercls;
    }

    public void setRegistercls(String registercls) {
        this.registercls = registercls;
    }

    public String getRegistertime() {
        return registertime;
    }

    public void setRegistertime(String registertime) {
        this.registertime = registertime;
    }

    public String getMobilenum() {
        return mobilenum;
    }

    public void setMobilenum(String mobilenum) {
        this.mobilenum = mobilenum;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getSexcls() {
        return this.sexcls;
    }

    public void setSexcls(String sexcls) {
        this.sexcls = sexcls;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public double getHeight() {
        return this.height;
    }

    /**
     * Stores height only. bmi is not recomputed, so after a change to height or weight the caller
     * must also call setBmi if bmi is to match.
     */
    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return this.weight;
    }

    /**
     * Like setHeight, this leaves bmi untouched.
     */
    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getBmi() {
        return bmi;
    }

    /**
     * bmi is stored exactly as passed, not derived from height and weight.
     */
    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public String getWorkkind() {
        return workkind;
    }

    public void setWorkkind(String workkind) {
        this.workkind = workkind;
    }

    public String getWebchatid() {
        return webchatid;
    }

    public void setWebchatid(String webchatid) {
        this.webchatid = webchatid;
    }

    public String getQqid() {
        return qqid;
    }

    public void setQqid(String qqid) {
        this.qqid = qqid;
    }

    public String getMicroblogid() {
        return microblogid;
    }

    public void setMicroblogid(String microblogid) {
        this.microblogid = microblogid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Plain int counter starting at 0, with no floor or ceiling.
     */
    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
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

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public List<Relative> getRelatives() {
        return this.relatives;
    }

    public void setRelatives(List<Relative> relatives) {
        this.relatives = relatives;
    }

    /**
     * Appends the relative to the stored list and then points its member at this Member, returning
     * the same object. setRelatives must first supply a non-null list that accepts additions;
     * otherwise getRelatives() fails before meRelative is touched. meRelative must also be
     * non-null for setMember to succeed.
     */
    public Relative addRelative(Relative meRelative) {
        getRelatives().add(meRelative);
        // Replaces the empty Member that a new Relative is built with, so the back-reference
        // matches the owning list.
        meRelative.setMember(this);
        return meRelative;
    }

    /**
     * List.remove(Object) uses equals, and Relative does not override it, so only the same
     * instance matches and only its first occurrence is removed. If the relative is not in the
     * list, the list is unchanged but its member is still cleared.
     */
    public Relative removeRelative(Relative meRelative) {
        getRelatives().remove(meRelative);
        // After this call getMember() on the relative returns null, unlike a freshly built
        // Relative, whose member is non-null.
        meRelative.setMember(null);
        return meRelative;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getLastModifyPassword() {
        return lastModifyPassword;
    }

    public void setLastModifyPassword(String lastModifyPassword) {
        this.lastModifyPassword = lastModifyPassword;
    }

    public String getWeighttypecls() {
        return weighttypecls;
    }

    public void setWeighttypecls(String weighttypecls) {
        this.weighttypecls = weighttypecls;
    }

    public String getThirdid() {
        return thirdid;
    }

    public void setThirdid(String thirdid) {
        this.thirdid = thirdid;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsergroupIds() {
        return usergroupIds;
    }

    public void setUsergroupIds(String usergroupIds) {
        this.usergroupIds = usergroupIds;
    }

    public double getIdealweight() {
        return idealweight;
    }

    /**
     * idealweight, idealweightmin and idealweightmax are set independently; nothing checks that
     * min is at most max or that the ideal lies between them.
     */
    public void setIdealweight(double idealweight) {
        this.idealweight = idealweight;
    }

    public double getIdealweightmin() {
        return idealweightmin;
    }

    public void setIdealweightmin(double idealweightmin) {
        this.idealweightmin = idealweightmin;
    }

    public double getIdealweightmax() {
        return idealweightmax;
    }

    public void setIdealweightmax(double idealweightmax) {
        this.idealweightmax = idealweightmax;
    }

    public double getWaist() {
        return waist;
    }

    public void setWaist(double waist) {
        this.waist = waist;
    }

    /**
     * dailyEnergyNeed and dailyEnergyOut are separate values; no balance between them is computed
     * here.
     */
    public void setDailyEnergyNeed(double dailyEnergyNeed) {
        this.dailyEnergyNeed = dailyEnergyNeed;
    }

    public void setDailyEnergyOut(double dailyEnergyOut) {
        this.dailyEnergyOut = dailyEnergyOut;
    }

    public double getDailyEnergyNeed() {
        return dailyEnergyNeed;
    }

    public double getDailyEnergyOut() {
        return dailyEnergyOut;
    }

    public String getDescribeName() {
        return describeName;
    }

    /**
     * The parameter is stored under describeName, which getDescribeName returns.
     */
    public void setDescribeName(String descripetion) {
        this.describeName = descripetion;
    }

    public String getDamageName() {
        return damageName;
    }

    public void setDamageName(String damage) {
        this.damageName = damage;
    }

    public String getSuggestionName() {
        return suggestionName;
    }

    public void setSuggestionName(String suggestion) {
        this.suggestionName = suggestion;
    }

    public ExpertInformation getExpert() {
        return expert;
    }

    public void setExpert(ExpertInformation expert) {
        this.expert = expert;
    }

    public double getSystolicpressure() {
        return systolicpressure;
    }

    /**
     * Systolic and diastolic readings are separate doubles with no range or ordering check.
     */
    public void setSystolicpressure(double systolicpressure) {
        this.systolicpressure = systolicpressure;
    }

    public String getKetone() {
        return ketone;
    }

    public void setKetone(String ketone) {
        this.ketone = ketone;
    }

    public double getDiastolicpressure() {
        return diastolicpressure;
    }

    public void setDiastolicpressure(double diastolicpressure) {
        this.diastolicpressure = diastolicpressure;
    }

    public double getGlucose() {
        return glucose;
    }

    /**
     * Fasting glucose is stored here and the post-meal value in glucosefull; the two are
     * independent.
     */
    public void setGlucose(double glucose) {
        this.glucose = glucose;
    }

    public double getGlucosefull() {
        return glucosefull;
    }

    public void setGlucosefull(double glucosefull) {
        this.glucosefull = glucosefull;
    }

    public String getGlucoseentercls() {
        return glucoseentercls;
    }

    /**
     * glucoseentercls is a string code stored as given, with no check against glucose or
     * glucosefull.
     */
    public void setGlucoseentercls(String glucoseentercls) {
        this.glucoseentercls = glucoseentercls;
    }


}
