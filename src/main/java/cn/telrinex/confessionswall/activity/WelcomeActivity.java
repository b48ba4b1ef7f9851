/*
 * Splash screen that asks VolleyUtil.getThemeDay to sync the daily themes and waits for the
 * "cn.telrinex.welcome" broadcast. When it arrives, it starts ViewPagerNewActivity and finishes
 * itself, so back does not return here.
 */
package cn.telrinex.confessionswall.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.util.VolleyUtil;

/**
 * 启动页：同步每日主题，主题保存完成（"cn.telrinex.welcome"广播）后进入告白墙
 */
public class WelcomeActivity extends Activity {
	private static final String ACTION_WELCOME = "cn.telrinex.welcome";
	private WelcomeReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		receiver = new WelcomeReceiver();
		// Registered before the sync starts, so a broadcast sent while the sync runs is not
		// missed.
		registerReceiver(receiver, new IntentFilter(ACTION_WELCOME));
		// 取本地还没有的主题日内容，保存后发出广播
		VolleyUtil.getThemeDay(this);
	}

	@Override
	protected void onDestroy() {
		// Paired with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 主题加载完成，进入主界面
	 */
	class WelcomeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent it = new Intent(WelcomeActivity.this, ViewPagerNewActivity.class);
			startActivity(it);
			WelcomeActivity.this.finish();
		}
	}
}
