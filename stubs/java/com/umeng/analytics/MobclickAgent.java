// Stand-in for the social/analytics SDK (Umeng), written from the app's calls: only records the
// context last resumed (null after a pause).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static Context resumed;

	public static void onResume(Context context) {
		resumed = context;
	}

	public static void onPause(Context context) {
		resumed = null;
	}
}
