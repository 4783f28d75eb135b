/*
 * Serializable record of one food item. It holds text fields for names, pictures, suitability,
 * nutrition and preparation, a run of numbered component values, and a few numeric and flag
 * fields. Every member is a private field with a plain getter and setter, and there is no
 * validation, conversion or derived value, so whatever is set is returned unchanged. Unset String
 * fields read as null, fortion and calorie start at 0.0, number starts at 0 and isCheck starts at
 * false.
 */
package com.dorvinor.health.android.entity.baseLibrary;

import java.io.Serializable;

public class Food implements Serializable {

	/**
	 * food1 and food2 are independent strings, and nothing in this class links them to foodname or
	 * foodid.
	 */
	private String food1;
	private String foodname;
	private String picture;
	/**
	 * foodid is a String, so ids compare as text, not as numbers; with compareTo, "10" orders
	 * before "9".
	 */
	private String foodid;
	private String food2;
	/**
	 * hasCollection is a String rather than a boolean, so callers must compare its text, and a
	 * null value means it was never set.
	 */
	private String hasCollection;
	/**
	 * suitable and avoid are separate free-text fields, and the class never checks that both are
	 * present or that they differ.
	 */
	private String suitable;
	private String avoid;
	/**
	 * foodPic is stored apart from picture, and setting one never changes the other.
	 */
	private String foodPic;
	private String nutrition;
	/**
	 * fortion is a double that defaults to 0.0 when never set, so a zero reading cannot be told
	 * apart from an absent one.
	 */
	private double fortion;
	private String feature;
	private String eatingway;
	private String cookingsteps;
	private String benefit;
	/**
	 * Each numbered component field is a String holding whatever text is set. Any numeric use
	 * needs parsing by the caller, which must handle null and non-numeric text.
	 */
	private String component3;
	private String component4;
	private String component5;
	private String component6;
	private String component7;
	private String component8;
	private String component10;
	private String component11;
	private String component12;
	private String component13;
	private String component14;
	private String component15;
	private String component16;
	private String component17;
	private String component18;
	private String component19;
	private String component20;
	private String component21;
	private String component22;
	private String component23;
	private String component24;
	private String component25;
	private String component26;
	private String component27;
	/**
	 * The numbered fields jump from component27 to component31, and component2 and component9 are
	 * declared further down. Code that builds getter names from numbers must therefore skip 1 and
	 * 28 to 30.
	 */
	private String component31;
	private String component32;
	private String component33;
	private String component34;
	private String component35;
	private String component36;
	private String component37;
	private String apply;
	/**
	 * functionPic is a third image-related string next to picture and foodPic, and all three are
	 * independent.
	 */
	private String functionPic;
	private String aliasName;
	/**
	 * component2 and component9 sit out of numeric order but behave exactly like the other
	 * numbered component fields.
	 */
	private String component2;
	private String component9;
	/**
	 * isCheck is a plain flag that defaults to false, and no other member of the class reads or
	 * updates it.
	 */
	private boolean isCheck;
	/**
	 * number is an int defaulting to 0 with no range check, so negative values are stored as
	 * given.
	 */
	private int number;
	/**
	 * calorie is independent of number and fortion; the class does no multiplication or totalling,
	 * so any total built from them must be computed by the caller.
	 */
	private double calorie;

	public String getFood1() {
		return food1;
	}

	public void setFood1(String food1) {
		this.food1 = food1;
	}

	public String getFoodname() {
		return foodname;
	}

	public void setFoodname(String foodname) {
		this.foodname = foodname;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getFoodid() {
		return foodid;
	}

	public void setFoodid(String foodid) {
		this.foodid = foodid;
	}

	public String getFood2() {
		return food2;
	}

	public void setFood2(String food2) {
		this.food2 = food2;
	}

	/**
	 * Returns the raw text, which may be null, so callers comparing it to a literal should call
	 * equals on the literal.
	 */
	public String getHasCollection() {
		return hasCollection;
	}

	public void setHasCollection(String hasCollection) {
		this.hasCollection = hasCollection;
	}

	public String getSuitable() {
		return suitable;
	}

	public void setSuitable(String suitable) {
		this.suitable = suitable;
	}

	public String getAvoid() {
		return avoid;
	}

	public void setAvoid(String avoid) {
		this.avoid = avoid;
	}

	public String getFoodPic() {
		return foodPic;
	}

	public void setFoodPic(String foodPic) {
		this.foodPic = foodPic;
	}

	public String getNutrition() {
		return nutrition;
	}

	public void setNutrition(String nutrition) {
		this.nutrition = nutrition;
	}

	public double getFortion() {
		return fortion;
	}

	/**
	 * Accepts any double, including negative values or NaN, without checks.
	 */
	public void setFortion(double fortion) {
		this.fortion = fortion;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getEatingway() {
		return eatingway;
	}

	public void setEatingway(String eatingway) {
		this.eatingway = eatingway;
	}

	public String getCookingsteps() {
		return cookingsteps;
	}

	public void setCookingsteps(String cookingsteps) {
		this.cookingsteps = cookingsteps;
	}

	public String getBenefit() {
		return benefit;
	}

	public void setBenefit(String benefit) {
		this.benefit = benefit;
	}

	public String getComponent3() {
		return component3;
	}

	public void setComponent3(String component3) {
		this.component3 = component3;
	}

	public String getComponent4() {
		return component4;
	}

	public void setComponent4(String component4) {
		this.component4 = component4;
	}

	public String getComponent5() {
		return component5;
	}

	public void setComponent5(String component5) {
		this.component5 = component5;
	}

	public String getComponent6() {
		return component6;
	}

	public void setComponent6(String component6) {
		this.component6 = component6;
	}

	public String getComponent7() {
		return component7;
	}

	public void setComponent7(String component7) {
		this.component7 = component7;
	}

	public String getComponent8() {
		return component8;
	}

	public void setComponent8(String component8) {
		this.component8 = component8;
	}

	public String getComponent10() {
		return component10;
	}

	public void setComponent10(String component10) {
		this.component10 = component10;
	}

	public String getComponent11() {
		return component11;
	}

	public void setComponent11(String component11) {
		this.component11 = component11;
	}

	public String getComponent12() {
		return component12;
	}

	public void setComponent12(String component12) {
		this.component12 = component12;
	}

	public String getComponent13() {
		return component13;
	}

	public void setComponent13(String component13) {
		this.component13 = component13;
	}

	public String getComponent14() {
		return component14;
	}

	public void setComponent14(String component14) {
		this.component14 = component14;
	}

	public String getComponent15() {
		return component15;
	}

	public void setComponent15(String component15) {
		this.component15 = component15;
	}

	public String getComponent16() {
		return component16;
	}

	public void setComponent16(String component16) {
		this.component16 = component16;
	}

	public String getComponent17() {
		return component17;
	}

	public void setComponent17(String component17) {
		this.component17 = component17;
	}

	public String getComponent18() {
		return component18;
	}

	public void setComponent18(String component18) {
		this.component18 = component18;
	}

	public String getComponent19() {
		return component19;
	}

	public void setComponent19(String component19) {
		this.component19 = component19;
	}

	public String getComponent20() {
		return component20;
	}

	public void setComponent20(String component20) {
		this.component20 = component20;
	}

	public String getComponent21() {
		return component21;
	}

	public void setComponent21(String component21) {
		this.component21 = component21;
	}

	public String getComponent22() {
		return component22;
	}

	public void setComponent22(String component22) {
		this.component22 = component22;
	}

	public String getComponent23() {
		return component23;
	}

	public void setComponent23(String component23) {
		this.component23 = component23;
	}

	public String getComponent24() {
		return component24;
	}

	public void setComponent24(String component24) {
		this.component24 = component24;
	}

	public String getComponent25() {
		return component25;
	}

	public void setComponent25(String component25) {
		this.component25 = component25;
	}

	public String getComponent26() {
		return component26;
	}

	public void setComponent26(String component26) {
		this.component26 = component26;
	}

	public String getComponent27() {
		return component27;
	}

	public void setComponent27(String component27) {
		this.component27 = component27;
	}

	public String getComponent31() {
		return component31;
	}

	public void setComponent31(String component31) {
		this.component31 = component31;
	}

	public String getComponent32() {
		return component32;
	}

	public void setComponent32(String component32) {
		this.component32 = component32;
	}

	public String getComponent33() {
		return component33;
	}

	public void setComponent33(String component33) {
		this.component33 = component33;
	}

	public String getComponent34() {
		return component34;
	}

	public void setComponent34(String component34) {
		this.component34 = component34;
	}

	public String getComponent35() {
		return component35;
	}

	public void setComponent35(String component35) {
		this.component35 = component35;
	}

	public String getComponent36() {
		return component36;
	}

	public void setComponent36(String component36) {
		this.component36 = component36;
	}

	public String getComponent37() {
		return component37;
	}

	public void setComponent37(String component37) {
		this.component37 = component37;
	}

	public String getApply() {
		return apply;
	}

	public void setApply(String apply) {
		this.apply = apply;
	}

	public String getFunctionPic() {
		return functionPic;
	}

	public void setFunctionPic(String functionPic) {
		this.functionPic = functionPic;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public String getComponent2() {
		return component2;
	}

	public void setComponent2(String component2) {
		this.component2 = component2;
	}

	public String getComponent9() {
		return component9;
	}

	public void setComponent9(String component9) {
		this.component9 = component9;
	}

	/**
	 * Named getIsCheck rather than isCheck, so JavaBeans introspection reports the property as
	 * isCheck, not check; anything keyed on property names must use that spelling.
	 */
	public boolean getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public double getCalorie() {
		return calorie;
	}

	/**
	 * No rounding is applied, so 12.345 set here is returned as 12.345.
	 */
	public void setCalorie(double calorie) {
		this.calorie = calorie;
	}
}
