/*
 * Formats a millisecond time as clock time, month and day, or weekday name in the default time
 * zone, creating a new formatter on each call.
 */
package com.cn.ww.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *	类名:TimeUtil.java
 *	描述:毫秒时间转显示文字
 */
public class TimeUtil {

	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** HH:mm */
	public static String getTimeByMill(long mill) {
		return new SimpleDateFormat("HH:mm").format(new Date(mill));
	}

	/** MM月dd日 */
	public static String getDateByMill(long mill) {
		return new SimpleDateFormat("MM月dd日").format(new Date(mill));
	}

	/** 星期X */
	public static String getWeekByMill(long mill) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mill);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes WEEKS.
		return WEEKS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
