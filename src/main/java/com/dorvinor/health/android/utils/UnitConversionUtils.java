package com.dorvinor.health.android.utils;

/**
 * The dp and sp conversions of DensityUtil, under the name some screens use.
 */
public class UnitConversionUtils extends DensityUtil {
}
