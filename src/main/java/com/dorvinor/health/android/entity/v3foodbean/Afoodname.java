/*
 * Plain bean with one list of strings that stays null until setFooddata is called, so callers of
 * getFooddata must be ready for null.
 */
package com.dorvinor.health.android.entity.v3foodbean;

import java.util.ArrayList;

/**
         * 食物名称返回实体类
	 *
	 */
public class Afoodname {
    private ArrayList<String> fooddata;

    public ArrayList<String> getFooddata() {
        return fooddata;
    }

    public void setFooddata(ArrayList<String> fooddata) {
        this.fooddata = fooddata;
    }
}
