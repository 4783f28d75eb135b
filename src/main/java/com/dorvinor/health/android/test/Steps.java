/*
 * Serializable record of step data for a date: step count, distance and energy. All four values
 * are kept as strings, and toString gives a readable dump of them.
 */
package com.dorvinor.health.android.test;

import java.io.Serializable;

//**记录步数
public class Steps implements Serializable {

    private String date;
    /**
     * Counts are held as strings, so callers must parse them before doing any arithmetic.
     */
    private String stepsNum;
    private String distanceNum;
    private String energy;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStepsNum() {
        return stepsNum;
    }

    public void setStepsNum(String stepsNum) {
        this.stepsNum = stepsNum;
    }

    public String getDistanceNum() {
        return distanceNum;
    }

    public void setDistanceNum(String distanceNum) {
        this.distanceNum = distanceNum;
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    @Override
    public String toString() {
        // Each value is printed inside single quotes, so a field that was never set shows as
        // 'null'.
        return "Steps{" +
                "date='" + date + '\'' +
                ", stepsNum='" + stepsNum + '\'' +
                ", distanceNum='" + distanceNum + '\'' +
                ", energy='" + energy + '\'' +
                '}';
    }
}
