/*
 * Reads and writes string settings in one private SharedPreferences file named "config", fetched
 * from the context on each call.
 */
package com.dorvinor.health.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept between runs (glucose reading type, chosen city, location...).
 */
public class PrefUtils {

    private static final String PREF_NAME = "config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // commit() writes synchronously and returns only after the value is stored.
        getPreferences(context).edit().putString(key, value).commit();
    }
}
