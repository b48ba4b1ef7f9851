/*
 * Parses and formats dates with SimpleDateFormat in the default time zone and locale. Builds the
 * year, month, day and weekday text for the date panel, and counts whole days between calendars.
 */
package cn.telrinex.confessionswall.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期的解析、格式化和主日期面板上显示的文字
 *
 */
public class DateUtil {
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	/**
	 * 按格式解析日期，解析失败返回 null
	 */
	public static Date parse2Date(String dateStr, String format) {
		try {
			// A new formatter per call, since SimpleDateFormat instances are not thread-safe.
			return new SimpleDateFormat(format).parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String formate2Str(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * yyyy-MM-dd
	 */
	public static String getDateString(Calendar calendar) {
		return formate2Str(calendar.getTime(), "yyyy-MM-dd");
	}

	/**
	 * 例如 "2013"
	 */
	public static String getYear(Calendar calendar) {
		return String.valueOf(calendar.get(Calendar.YEAR));
	}

	/**
	 * 例如 "8月"
	 */
	public static String getMonth(Calendar calendar) {
		// Calendar.MONTH counts from 0, so August, stored as 7, becomes "8月".
		return (calendar.get(Calendar.MONTH) + 1) + "月";
	}

	/**
	 * 两位数字，例如 "01"
	 */
	public static String getDay(Calendar calendar) {
		return String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 例如 "星期四"
	 */
	public static String getWeek(Calendar calendar) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEKS
		// from its first entry, 星期日.
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 从 start 所在的日期到 end 所在的日期相隔的天数（只看年月日，不受时刻和夏令时影响），end 在前时为负数
	 */
	public static int getDiffDays(Calendar start, Calendar end) {
		// Both dates are rebuilt as midnight UTC, so the difference is an exact multiple of a day.
		// For example, 30 March to 2 April gives 3 even across a clock change.
		return (int) ((toUtcDay(end) - toUtcDay(start)) / (24L * 60 * 60 * 1000));
	}

	private static long toUtcDay(Calendar calendar) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear wipes the current time that getInstance filled in, so only year, month and day
		// count.
		utc.clear();
		utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis();
	}
}
