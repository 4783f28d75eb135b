package com.dorvinor.health.android.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The loading dialog shown during requests, and small helpers for lists, ages and dates.
 */
public class Tools {

    /**
     * One loading dialog at a time; showing a new one closes the old.
     */
    private static ProgressDialog loadingDialog;

    public static void showLoading(Context context) {
        disShowDialog();
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("加载中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public static void disShowDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Whether a food's food1 code, read as a number, is 10 to 15: such foods open as prescription
     * foods. A code that is not a number is not.
     */
    public static boolean isPrescriptionFood1(String food1) {
        try {
            int code = Integer.parseInt(food1);
            return code >= 10 && code < 16;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Keeps the day picker's range in step with the birthday pickers: the length of the chosen
     * month when the calendar picker is on 阳 (index 1), at most 30 days for a lunar month (农).
     */
    public static void followDayRange(final NumberPicker year, final NumberPicker month,
            final NumberPicker calendar, final NumberPicker day) {
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int max = 30;
                if (calendar.getValue() == 1) {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    c.set(year.getValue(), month.getValue() - 1, 1);
                    max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                }
                day.setMaxValue(max);
            }
        };
        year.setOnValueChangedListener(dayRange);
        month.setOnValueChangedListener(dayRange);
        calendar.setOnValueChangedListener(dayRange);
        dayRange.onValueChange(null, 0, 0);
    }

    /**
     * The pieces of a split string as a list, leaving out empty pieces: "a.jpg,,b.jpg" gives two
     * entries and "" none.
     */
    public static List<String> asList(String[] array) {
        List<String> list = new ArrayList<String>();
        for (String item : array) {
            if (item != null && item.length() > 0) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Age in whole years today from a birth date such as "1985-01-01" or "1985年1月1日"; the month
     * and day are optional.
     */
    public static int getAge(String birthdate) {
        Matcher matcher = Pattern.compile("\\d+").matcher(birthdate);
        int[] parts = {0, 1, 1};
        for (int i = 0; i < parts.length && matcher.find(); i++) {
            parts[i] = Integer.parseInt(matcher.group());
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - parts[0];
        int month = now.get(Calendar.MONTH) + 1;
        // One year less while this year's birthday is still to come.
        if (month < parts[1] || (month == parts[1] && now.get(Calendar.DAY_OF_MONTH) < parts[2])) {
            age--;
        }
        return age;
    }

    /**
     * The date a week ago, yyyy-MM-dd.
     */
    public static String lastWeek() {
        return daysAgo(Calendar.DAY_OF_MONTH, -7);
    }

    /**
     * The date a month ago, yyyy-MM-dd.
     */
    public static String lastMonth() {
        return daysAgo(Calendar.MONTH, -1);
    }

    private static String daysAgo(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * Splits an ingredient such as "鸡蛋2个" into its name "鸡蛋" and amount "2个"; without a number
     * both are null.
     */
    public static String[] regex(String str) {
        String[] result = new String[2];
        Matcher matcher = Pattern.compile("^(.*?)(\\d.*)$").matcher(str.trim());
        if (matcher.matches()) {
            result[0] = matcher.group(1);
            result[1] = matcher.group(2);
        }
        return result;
    }
}
