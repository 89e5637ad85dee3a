/*
 * Formats epoch milliseconds as dates or times, parses yyyy-MM-dd strings, and computes day and
 * hour differences between strings. Date and time formatting share per-thread SimpleDateFormat
 * instances, each created on a thread's first use; the other methods build a new formatter on
 * every call.
 */
package com.renletix.smartparking.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具类
 */
public class DateUtil {
	
	/**
	 * SimpleDateFormat keeps mutable state while formatting and parsing, so the ThreadLocal gives
	 * every thread its own instance. Strict parsing rejects out-of-range values such as
	 * 2023-02-30.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormatter = new ThreadLocal<SimpleDateFormat>() {
		protected SimpleDateFormat initialValue() {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			df.setLenient(false);
			return df;
		}
	};
	
	private static final ThreadLocal<SimpleDateFormat> timeFormatter = new ThreadLocal<SimpleDateFormat>() {
		protected SimpleDateFormat initialValue() {
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");
			df.setLenient(false);
			return df;
		}
	};

	/**
	 * 将指定的日期转换成yyyy-MM-dd格式的字符串
	 * 
	 * @param dateTimeLongValue
	 * @return
	 * @throws IllegalArgumentException
	 */
	public static String formatDate(long dateTimeLongValue)
			throws IllegalArgumentException {
		Date localDate = new Date(dateTimeLongValue);
		return dateFormatter.get().format(localDate);
	}
	
	/**
	 * 将指定的日期转换成HH:mm格式的字符串
	 * 
	 * @param dateTimeLongValue
	 * @return
	 * @throws IllegalArgumentException
	 */
	public static String formatTime(long dateTimeLongValue)
			throws IllegalArgumentException {
		Date localDate = new Date(dateTimeLongValue);
		return timeFormatter.get().format(localDate);
	}

	public static String getCurrentTime() {
		return getCurrentTime("yyyy-MM-dd  HH:mm:ss");
	}

	public static String getCurrentTime(String pattern) {
		Date dt = new Date();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern,
				Locale.getDefault());
		return sDateFormat.format(dt);
	}

	/**
	 * 是否是闰年
	 * 
	 * @param year
	 * @return
	 */
	public static boolean isLeapYear(int year) {
		// Century years must divide by 400: 1900 gives false and 2000 true, while 2024 gives true
		// and 2023 false.
		if (year % 100 == 0) {
			return year % 400 == 0;
		} else {
			return year % 4 == 0;
		}
	}

	/**
	 * Returns sj1 minus sj2 in whole days as text: "2024-03-10" and "2024-03-01" give "9", and the
	 * result is negative when sj1 is earlier. Any parse failure yields an empty string.
	 */
	public static String getTwoDay(String sj1, String sj2) {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		myFormatter.setTimeZone(TimeZone.getTimeZone("UTC")); // every day 24 h, no clock change
		long day = 0;
		String result = "";
		try {
			Date date = myFormatter.parse(sj1);
			Date mydate = myFormatter.parse(sj2);
			day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
			result = String.valueOf(day);

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 将指定字符串表示的日期（格式为yyyy-MM-dd）转换为Date类型
	 * 
	 * @param dateStr
	 *            字符串表示的日期
	 * @return Date类型的日期
	 * @throws IllegalArgumentException
	 */
	public static Date parseDate(String dateStr)
			throws IllegalArgumentException {
		try {
			return dateFormatter.get().parse(dateStr);
		} catch (ParseException e) {
			throw new IllegalArgumentException("日期格式不正确，正确格式为：yyyy-MM-dd", e);
		}

	}
	
	/**
	 * Each input needs a colon between hours and minutes, or indexing fails. Minutes are divided
	 * by 60 and the difference is made absolute, so "09:30" and "08:15" give "1.25" in either
	 * order.
	 */
	public static String getTwoHour(String sj1, String sj2) {
        String[] s1 = sj1.split(":");
        String[] s2 = sj2.split(":");
        double t1 = Double.parseDouble(s1[0]) + Double.parseDouble(s1[1]) / 60;
        double t2 = Double.parseDouble(s2[0]) + Double.parseDouble(s2[1]) / 60;
        
        double t = Math.abs(t1 - t2);        
        return String.valueOf(t);
    }

	
}
