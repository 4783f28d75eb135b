/*
 * Computes BMI from a weight and the current member's height divided by 100, rounded to two
 * decimals; for example, 70 and 175 give 22.86.
 */
package com.dorvinor.health.android.utils;

import com.dorvinor.health.android.HApplication;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BmiUtils {

    public static double getBmi(double weight) {
        double bmi = weight / (HApplication.member.getHeight()/100.0 * (HApplication.member.getHeight()/100.0));
        String sbmi = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(bmi);
        Double d =  new Double(sbmi);
        return d;
    }
}
