/*
 * Holds one chart reading: an X label and two pressure values. A null label is stored as an empty
 * string, so the drawing code gets a string to measure.
 */
package com.dorvinor.health.android.view;

public class Point {

    public String x;

    public double yShou;

    public double yShu;

    public Point(String x, double yShou, double yShu) {
        if (x == null) {
            this.x = "";
        } else {
            this.x = x;
        }
        this.yShou = yShou;
        this.yShu = yShu;
    }

    public double getyShu() {
        return yShu;
    }

    public String getX() {
        return x;
    }

    public double getyShou() {
        return yShou;
    }

}
