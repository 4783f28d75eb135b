/*
 * Holds one user's profile: login name and password, sex, birth date with a lunar flag, body
 * measures, blood pressure and blood sugar readings, third-party login data, an avatar as Drawable
 * and as URL, and lists of services and plans. The full constructor sets the profile and health
 * fields but leaves thirdId, userHead, userHeadUrl, logincls, useraccount, userId and hasGetplan
 * null. The empty constructor leaves every field at its default.
 */
package com.dorvinor.health.android.entity;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * 用户信息
 */
public class User  {
	private String UserName;
	private String UserPassword;
	private int sex;
	private String birth;
	private String thirdId;//第三方登陆ID
	private Drawable userHead;//用户头像
	private String userHeadUrl; //用户头像的地址
	private String logincls;//登陆类型
	private String useraccount;//用户账户
	private int lunar; // 阴历 阳历
	private double height;//身高
	private double weight;//体重
	private double waistline;//腰围
	private String userId;// 用户id
	//运动类型
	private int sportstype;
	private List<String> fservice;
	private List<String> hasGetplan; //已经获取的服务套餐
	private double diastolic_pressure; // 舒张压
	private double systolic_pressure;  //收缩压
	private double pre_bs; //餐前血糖
	private double aft_bs; //餐后血糖
	private double bs;
	
	/**
	 * The parameters are positional and many: sex and lunar are ints and the measures are doubles.
	 * Swapping two neighbouring doubles, such as height and weight, still compiles. The fservice
	 * list is stored as passed, not copied.
	 */
	public User(String userName, String userPassword, int sex, String birth,int lunar,
			double height,double weight,double waistline,int sportsType,List<String> fservice,
			double diastolic_pressure,double systolic_pressure,double pre_bs,double aft_bs,double bs) {
		super();
		// No this. is needed on these two lines, because the capitalized field names differ from
		// the lowercase parameter names.
		UserName = userName;
		UserPassword = userPassword;
		this.sex = sex;
		this.birth = birth;
		this.lunar = lunar;
		this.height = height;
		this.weight = weight;
		this.waistline = waistline;
		this.sportstype = sportsType;
		this.fservice = fservice;
		this.diastolic_pressure = diastolic_pressure;
		this.systolic_pressure = systolic_pressure;
		this.pre_bs = pre_bs;
		this.aft_bs = aft_bs;
		this.bs = bs;
	}

	/**
	 * Numeric fields stay 0 and references stay null, so a reading of 0.0 can mean either not set
	 * or a real zero.
	 */
	public User(){}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserPassword() {
		return UserPassword;
	}

	public void setUserPassword(String userPassword) {
		UserPassword = userPassword;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public Drawable getUserHead() {
		return userHead;
	}

	public void setUserHead(Drawable userHead) {
		this.userHead = userHead;
	}

	public String getUseraccount() {
		return useraccount;
	}

	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}

	public String getThirdId() {
		return thirdId;
	}

	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public String getLogincls() {
		return logincls;
	}

	public void setLogincls(String logincls) {
		this.logincls = logincls;
	}

	/**
	 * getSportstype/setSportstype and getSportsType/setSportsType both read and write the same
	 * sportstype field, so either pair can be used and they never disagree.
	 */
	public int getSportstype() {
		return sportstype;
	}

	public void setSportstype(int sportstype) {
		this.sportstype = sportstype;
	}

	public int getLunar() {
		return lunar;
	}

	public void setLunar(int lunar) {
		this.lunar = lunar;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getWaistline() {
		return waistline;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes alter this user's list; it is
	 * null until setHasGetplan is called.
	 */
	public List<String> getHasGetplan() {
		return hasGetplan;
	}

	public void setHasGetplan(List<String> hasGetplan) {
		this.hasGetplan = hasGetplan;
	}

	public void setWaistline(double waistline) {
		this.waistline = waistline;
	}

	public int getSportsType() {
		return sportstype;
	}

	public void setSportsType(int sportsType) {
		this.sportstype = sportsType;
	}

	public List<String> getFservice() {
		return fservice;
	}

	public void setFservice(List<String> fservice) {
		this.fservice = fservice;
	}

	public double getDiastolic_pressure() {
		return diastolic_pressure;
	}

	public void setDiastolic_pressure(double diastolic_pressure) {
		this.diastolic_pressure = diastolic_pressure;
	}

	public double getSystolic_pressure() {
		return systolic_pressure;
	}

	public void setSystolic_pressure(double systolic_pressure) {
		this.systolic_pressure = systolic_pressure;
	}

	public double getPre_bs() {
		return pre_bs;
	}

	public void setPre_bs(double pre_bs) {
		this.pre_bs = pre_bs;
	}

	public double getAft_bs() {
		return aft_bs;
	}

	public void setAft_bs(double aft_bs) {
		this.aft_bs = aft_bs;
	}

	public double getBs() {
		return bs;
	}

	public void setBs(double bs) {
		this.bs = bs;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * Lists the fields the full constructor sets, and leaves out thirdId, userHead, userHeadUrl,
	 * logincls, useraccount, userId and hasGetplan.
	 */
	@Override
	public String toString() {
		return "User [UserName=" + UserName + ", UserPassword=" + UserPassword
				+ ", sex=" + sex + ", birth=" + birth + ", lunar=" + lunar
				+ ", height=" + height + ", weight=" + weight + ", waistline="
				+ waistline + ", sportsType=" + sportstype + ", fservice="
				+ fservice + ", diastolic_pressure=" + diastolic_pressure
				+ ", systolic_pressure=" + systolic_pressure + ", pre_bs="
				+ pre_bs + ", aft_bs=" + aft_bs + ", bs=" + bs + "]";
	}
	
}
