/*
 * Shows a loading screen that closes with RESULT_OK as soon as a "cn.telrinex.LoadConfession"
 * broadcast arrives, so the screen that started it for a result continues in its onActivityResult.
 * The receiver is registered in onCreate and unregistered in onDestroy; the two calls must stay
 * paired, because unregistering a receiver that was never registered throws.
 */
package cn.telrinex.confessionswall.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.telrinex.confessionswall.R;

/**
 * 加载对话框：数据加载完成（"cn.telrinex.LoadConfession"广播）后以RESULT_OK关闭，
 * 打开它的界面在onActivityResult中继续
 */
public class LoadingDialogActivity extends Activity {
	private static final String ACTION_LOAD = "cn.telrinex.LoadConfession";
	private LoadReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		receiver = new LoadReceiver();
		registerReceiver(receiver, new IntentFilter(ACTION_LOAD));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 加载完成，关闭对话框
	 */
	class LoadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LoadingDialogActivity.this.setResult(RESULT_OK);
			LoadingDialogActivity.this.finish();
		}
	}
}
