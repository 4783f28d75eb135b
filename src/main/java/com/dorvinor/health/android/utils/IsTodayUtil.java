/*
 * Compares the date's year and day of year with those of now in the default time zone; day of year
 * alone would also match the same date in other years.
 */
package com.dorvinor.health.android.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Tells whether a time falls on today's date.
 */
public class IsTodayUtil {

    public static boolean isToday(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
