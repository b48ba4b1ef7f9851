/*
 * Holds process-wide statics set once when the application starts: the current Context, the
 * DayContentController for daily themes, and the local folder for theme images.
 */
package cn.telrinex.confessionswall.util;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import cn.telrinex.confessionswall.controller.DayContentController;

/**
 * 应用程序类（清单中的 android:name）：保存全局的 Context 与每日主题的数据库控制类
 *
 */
public class ConfessionApplication extends Application {
	/**
	 * 启动时为应用本身，各 Activity 在 onCreate 中把它换成自己
	 */
	public static Context context;
	/**
	 * 按日期读取每日主题（DayContent 表）
	 */
	public static DayContentController dbManager;
	/**
	 * 主题图片的本地目录，以 "/" 结尾，后面直接接主题的 ImagePath
	 */
	public static final String THEME_PATH = Environment.getExternalStorageDirectory()
			+ "/ConfessionsWall/theme/";

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// Application.onCreate runs before any Activity, so dbManager is ready when the first
		// screen starts.
		dbManager = DayContentController.initDayContentControl(this);
	}
}
