/*
 * Turns times written as text in the yyyy-MM-dd HH:mm pattern into Chinese display strings: a
 * relative "ago" label, a date-only label, a date-and-time label, and the current local time. Each
 * method builds its own SimpleDateFormat, so the class keeps no shared state.
 */
package com.dorvinor.health.android.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间处理类
 * 
 */
public class TimeUtils {
	/**
	 * 给定时间与当前时间之间的距离时间
	 * 
	 * @param dateStr
	 *            格式为 yyyy-MM-dd HH:mm 的时间
	 */
	public static String getDistanceTime(String dateStr) {
		Date date = new Date();
		// Formatting and then reparsing the current time drops its seconds, so both sides are
		// compared at minute precision.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String nowStr = df.format(date);
		String info = "";

		long day = 0;
		long hour = 0;
		long min = 0;
		try {
			Date one = df.parse(dateStr);
			Date two = df.parse(nowStr);
			long diff;
			long time1 = one.getTime();
			long time2 = two.getTime();
			// The absolute gap is used, so a time in the future is also labelled with 前.
			if (time1 < time2) {
				diff = time2 - time1;
			} else {
				diff = time1 - time2;
			}
			// For a gap of 26 hours 5 minutes this gives day 1, hour 2 and min 5; only the largest
			// nonzero unit is shown, here "1天前".
			day = diff / (24 * 60 * 60 * 1000);
			hour = (diff / (60 * 60 * 1000) - day * 24);
			min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (day > 0) {
			// Months are 30-day blocks: 29 days gives "29天前", 45 days gives "1个月前", and 360 days
			// or more gives "1年前".
			if ((day / 30) == 0) {
				info = day + "天前";
			} else if ((day / 30) == 1) {
				info = "1个月前";
			} else if ((day / 30) == 2) {
				info = "2个月前";
			} else if ((day / 30) == 3) {
				info = "3个月前";
			} else if ((day / 30) == 4) {
				info = "4个月前";
			} else if ((day / 30) == 5) {
				info = "5个月前";
			} else if ((day / 30) == 6) {
				info = "6个月前";
			} else if ((day / 30) == 7) {
				info = "7个月前";
			} else if ((day / 30) == 8) {
				info = "8个月前";
			} else if ((day / 30) == 9) {
				info = "9个月前";
			} else if ((day / 30) == 10) {
				info = "10个月前";
			} else if ((day / 30) == 11) {
				info = "11个月前";
			} else if ((day / 30) >= 12) {
				info = "1年前";
			}
		} else if (day == 0 && hour > 0) {
			info = hour + "小时前";
		} else if (day == 0 && hour == 0 && min > 0) {
			info = min + "分钟前";
		} else if (day == 0 && hour == 0 && min == 0) {
			info = "刚刚";
		}

		return info;
	}

	public static String formatDateUtil(String date) {
		// Expects a date of the form yyyy-MM-dd: the first two hyphens become 年 and 月, and 日 is
		// appended at the end.
		String out = date.replaceFirst("-", "年");
		String out_map = out.replaceFirst("-", "月");
		String out_map_1 = out_map + "日";
		return out_map_1;
	}

	public static String formatminUtil(String date) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date time = null;

		try {
			// date must match yyyy-MM-dd HH:mm; its fields are written back zero-padded as
			// "yyyy年MM月dd日 HH:mm".
			time = df.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat year = new SimpleDateFormat("yyyy");
		SimpleDateFormat month = new SimpleDateFormat("MM");
		SimpleDateFormat day = new SimpleDateFormat("dd");
		SimpleDateFormat hours = new SimpleDateFormat("HH");
		SimpleDateFormat minute = new SimpleDateFormat("mm");

		String year1 = year.format(time);
		String month1 = month.format(time);
		String day1 = day.format(time);
		String hours1 = hours.format(time);
		String minute1 = minute.format(time);

		String string = year1 + "年" + month1 + "月" + day1 + "日 " + hours1 + ":" + minute1;
		return string;

	}

	public static String formatmindetailsUtil(String date) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date time = null;

		try {
			// Parses the same way as formatminUtil, but only the year, month and day reach the
			// result.
			time = df.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat year = new SimpleDateFormat("yyyy");
		SimpleDateFormat month = new SimpleDateFormat("MM");
		SimpleDateFormat day = new SimpleDateFormat("dd");
		SimpleDateFormat hours = new SimpleDateFormat("HH");
		SimpleDateFormat minute = new SimpleDateFormat("mm");

		String year1 = year.format(time);
		String month1 = month.format(time);
		String day1 = day.format(time);
		hours.format(time);
		minute.format(time);

		String string = year1 + "年" + month1 + "月" + day1 + "日";
		return string;

	}

	public static String getcurrentTimeMillis() {
		Calendar c = Calendar.getInstance();

		int yyyy = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1.
		int mm = c.get(Calendar.MONTH) + 1;
		int dd = c.get(Calendar.DATE);
		int hh = c.get(Calendar.HOUR_OF_DAY);
		int MM = c.get(Calendar.MINUTE);
		c.get(Calendar.SECOND);

		// Only minutes are zero-padded, so 9 hours 5 minutes prints as "9:05" while month and day
		// stay unpadded.
		String minute = MM < 10 ? "0" + MM : "" + MM;
		return yyyy + "年" + mm + "月" + dd + "日 " + hh + ":" + minute;

	}

}
