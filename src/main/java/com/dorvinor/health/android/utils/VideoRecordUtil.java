/*
 * Declares an empty utility class with no fields or methods.
 */
package com.dorvinor.health.android.utils;

public class VideoRecordUtil {
}
