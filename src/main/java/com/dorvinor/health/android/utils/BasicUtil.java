/*
 * Holds four fixed service code strings and three static fields for the current programme stage,
 * which any code can read or overwrite.
 */
package com.dorvinor.health.android.utils;

public class BasicUtil {

    public static final String DEFAULT_SERVICE = "0402";
    public static final String SERVICE_HIGHBLOOD = "0302";
    public static final String SERVICE_HIGHRESSURE = "0102";
    public static final String SERVICE_HISGHGLUCOSE = "0202";

    public static String programmestageId;
    public static int programmestageExecuteDaynumber;
    public static String programmestageName;

}
