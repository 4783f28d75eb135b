package com.dorvinor.health.android.utils;

/**
 * String checks used by the beans and the question form.
 */
public class StringUtils {

    /**
     * Strips leading and trailing blanks; null reads as "".
     */
    public static String trim(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * True for a non-empty string of digits only, e.g. "120"; "", "1a" and "-1" are not.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
