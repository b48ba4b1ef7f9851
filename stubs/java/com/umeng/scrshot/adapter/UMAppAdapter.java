// Stand-in for the social SDK (Umeng), written from the app's calls: the screenshot adapter only
// holds the activity it was made for.
package com.umeng.scrshot.adapter;

import android.app.Activity;

public class UMAppAdapter {

	public final Activity activity;

	public UMAppAdapter(Activity activity) {
		this.activity = activity;
	}
}
