/*
 * Maps the one-based day numbers used by the main wall's pages to calendar dates counted from a
 * fixed start. Each date field comes from DateUtil applied to a clone of START_CALENDAR advanced
 * by the day offset. It also loads theme images from the local theme folder and reads screen
 * metrics for those pages.
 */
package cn.telrinex.confessionswall.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ScrollView;

import cn.telrinex.confessionswall.bean.What;

import java.util.Calendar;

/**
 * 主界面分页用的日期工具：第1天是 START_CALENDAR（What.START_CALENDAR，2013-08-01），
 * 今天是第 getCurrpager() 天
 *
 */
public class ViewpagerUtil {

	public static final Calendar START_CALENDAR = What.START_CALENDAR;

	/**
	 * 从起始日期到今天（含两头）的天数，即今天的天号
	 */
	public static int getCurrpager() {
		// The +1 makes day numbers start at 1, so a difference of 0 days gives page 1.
		return DateUtil.getDiffDays(START_CALENDAR, Calendar.getInstance()) + 1;
	}

	/**
	 * 第 dayNumber 天（从1开始）的日期
	 */
	private static Calendar getCalendar(int dayNumber) {
		// The clone keeps the shared static START_CALENDAR unchanged; adding to it directly would
		// shift every later lookup.
		Calendar calendar = (Calendar) START_CALENDAR.clone();
		// Adding to DAY_OF_YEAR rolls over into months and years: day number 32 adds 31 days to
		// the start date.
		calendar.add(Calendar.DAY_OF_YEAR, dayNumber - 1);
		return calendar;
	}

	public static String getYear(int dayNumber) {
		return DateUtil.getYear(getCalendar(dayNumber));
	}

	public static String getMonth(int dayNumber) {
		return DateUtil.getMonth(getCalendar(dayNumber));
	}

	public static String getDay(int dayNumber) {
		return DateUtil.getDay(getCalendar(dayNumber));
	}

	public static String getWeek(int dayNumber) {
		return DateUtil.getWeek(getCalendar(dayNumber));
	}

	/**
	 * 第 index 天（从0开始，0 为起始日期）的 yyyy-MM-dd
	 */
	public static String getCurrCalendarStr(int index) {
		// index is zero-based, so index + 1 turns it into the one-based day number getCalendar
		// expects; index 0 gives the start date.
		return DateUtil.getDateString(getCalendar(index + 1));
	}

	/**
	 * 今天的 yyyy-MM-dd
	 */
	public static String getCurrCalendarStr() {
		return DateUtil.getDateString(Calendar.getInstance());
	}

	/**
	 * 从本地主题目录读取主题图片，没有时返回 null
	 */
	public static Drawable getImageByLocalPath(String imagePath) {
		// A null or empty name returns null before any file access, the same result as a missing
		// image.
		if (imagePath == null || imagePath.equals("")) {
			return null;
		}
		Bitmap bitmap = ImageUtil.getImageFromLocal(ConfessionApplication.THEME_PATH + imagePath);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(ConfessionApplication.context.getResources(), bitmap);
	}

	/**
	 * 滚回顶部
	 */
	public static void scrollUp(ScrollView scrollView) {
		scrollView.fullScroll(View.FOCUS_UP);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getDisplayWidth() {
		return ConfessionApplication.context.getResources().getDisplayMetrics().widthPixels;
	}
}
