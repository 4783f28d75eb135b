package com.dorvinor.health.android.utils;

import java.util.regex.Pattern;

/**
 * Checks mainland China mobile numbers.
 */
public class PhoneUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for an 11-digit number starting 13 to 19, e.g. 13812345678.
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
