/*
 * Touch listener for the home-screen search button. On ACTION_DOWN it puts the current date in an
 * intent, hides the button and starts SearchActivity for a result with the SEARCH request code and
 * a custom transition. The context must be an Activity for the casts to work.
 */
package cn.telrinex.confessionswall.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.activity.SearchActivity;
import cn.telrinex.confessionswall.activity.ViewPagerActivity;

/**
 * 首页【搜索】按钮的监听类，点击后进入搜索界面
 * 
 */
public class SearchConfessionTouchListener implements View.OnTouchListener {

	private Context context;
	private String strDate;
	private Intent intent = null;

	public SearchConfessionTouchListener(Context context, String strDate) {
		this.context = context;
		this.strDate = strDate;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 去往搜索页面
			intent = new Intent(context, SearchActivity.class);
			intent.putExtra("date", strDate);
			v.setVisibility(View.GONE);
			((Activity) context).startActivityForResult(intent, ViewPagerActivity.SEARCH);
			((Activity) context).overridePendingTransition(R.anim.scale_translate_right, R.anim.push_down_out);
		}
		// Returning true for every action consumes the whole gesture, so no click listener on the
		// view fires.
		return true;
	}
}
