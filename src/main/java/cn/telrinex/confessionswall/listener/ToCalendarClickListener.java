/*
 * Click listener that opens CalendarActivity for a result under the CALENDAR_OK request code. It
 * takes the context from the static ConfessionApplication.context, not from the clicked view, so
 * that field must hold an Activity at click time or the cast throws.
 */
package cn.telrinex.confessionswall.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.telrinex.confessionswall.activity.CalendarActivity;
import cn.telrinex.confessionswall.activity.ViewPagerActivity;
import cn.telrinex.confessionswall.util.ConfessionApplication;

/**
 * 首页日历按钮的监听类，点击后进入日历界面
 * 
 */
public class ToCalendarClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(ConfessionApplication.context,
				CalendarActivity.class);
		((Activity) ConfessionApplication.context).startActivityForResult(
				intent, ViewPagerActivity.CALENDAR_OK);
	}

}
