/*
 * Maps a pinyin string to an index header: a leading letter becomes upper case ("beijing" gives
 * "B"), "1" gives 热门, and empty input or any other first character gives 定位.
 */
package com.dorvinor.health.android.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 提供一些对拼音的工具方法,如获得拼音的首字母
 */
public class PinyinUtils {
	/**
	 * 获取汉字拼音的首字母
	 */
	public static String getFirstLetter(String pinyin) {
		String pattern = "定位";
		if (TextUtils.isEmpty(pinyin)) { return pattern; }
		String first = pinyin.substring(0, 1);
		Pattern p = Pattern.compile("^[A-Za-z]+$");
		if (p.matcher(first).matches()) {
			pattern = first.toUpperCase();
		}else  if ("0".equals(first)) {
			pattern =  "定位";
		}else  if ("1".equals(first)) {
			pattern =  "热门";
		}
		return pattern;
	}
}
