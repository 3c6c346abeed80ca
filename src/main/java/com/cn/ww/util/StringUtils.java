/*
 * Checks phone numbers against a regex and turns a yyyy-MM-dd HH:mm:ss string into relative
 * wording. SimpleDateFormat instances are kept per thread, since one instance must not be shared
 * between threads.
 */
package com.cn.ww.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 *	类名:StringUtils.java
 *	描述:字符串校验与时间显示
 */
public class StringUtils {

	private final static Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/** yyyy-MM-dd HH:mm:ss */
	public final static ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};

	/** yyyy-MM-dd */
	private final static ThreadLocal<SimpleDateFormat> dayFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	/**
	 * 手机号: 1开头的11位数字
	 */
	public static boolean validatePhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * 以友好的方式显示时间 (刚刚、x分钟前、x小时前、昨天、前天、x天前、日期)
	 * @param sdate yyyy-MM-dd HH:mm:ss
	 */
	public static String friendTime(String sdate) {
		Date time;
		try {
			// An unparsable or null string gives Unknown.
			time = dateFormater.get().parse(sdate);
		} catch (Exception e) {
			return "Unknown";
		}
		Calendar cal = Calendar.getInstance();
		// Elapsed milliseconds, used only when both times fall on the same calendar day. For
		// example, 13:10 read at 15:30 is 140 minutes, which gives 2小时前; a later time on the same
		// day gives 刚刚.
		long diff = cal.getTimeInMillis() - time.getTime();
		// 同一天
		if (dayFormater.get().format(cal.getTime()).equals(dayFormater.get().format(time))) {
			if (diff < 60000L) {
				return "刚刚";
			}
			if (diff < 3600000L) {
				return diff / 60000L + "分钟前";
			}
			return diff / 3600000L + "小时前";
		}
		Calendar day = Calendar.getInstance();
		day.setTime(time);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		Calendar today = (Calendar) cal.clone();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Counts calendar midnights, not hours: 23:00 yesterday read at 01:00 is 1 day, so 昨天.
		long days = (today.getTimeInMillis() - day.getTimeInMillis()) / 86400000L;
		if (days == 1) {
			return "昨天";
		}
		if (days == 2) {
			return "前天";
		}
		if (days > 2 && days <= 10) {
			return days + "天前";
		}
		// Future days and anything more than 10 days back show the plain date.
		return dayFormater.get().format(time);
	}
}
