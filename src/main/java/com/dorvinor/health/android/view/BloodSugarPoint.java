/*
 * A chart point pairing an x-axis label with a blood sugar value; the constructor turns a null
 * label into an empty string and caps values above 20 at 20.
 */
package com.dorvinor.health.android.view;

/*************
 * 血糖数据点
 */
public class BloodSugarPoint {
    public BloodSugarPoint(String x,double yBs){
        if (x == null) {
            this.x = "";
        } else {
            this.x = x;
        }
        if(yBs>20){
            this.yBs = 20;
        }else{
            this.yBs = yBs;
        }
    }
    public String x;       //x轴刻度
    public double yBs;     //血糖值，最大为20
    public float getyBs() {
        // Converts through the decimal text of the double, so 5.6 becomes 5.6f.
        return Float.parseFloat(String.valueOf(yBs));
    }
    public String getX() {
        return x;
    }
}
