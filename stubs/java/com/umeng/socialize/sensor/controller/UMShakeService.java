// Stand-in for the social SDK (Umeng), written from the app's calls: shake sharing only records
// the share text and which activities are registered.
package com.umeng.socialize.sensor.controller;

import android.app.Activity;

import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sensor.UMSensor.OnSensorListener;

import java.util.ArrayList;
import java.util.List;

public class UMShakeService {

	/** Activities registered and not yet unregistered. */
	public static final List<Activity> registeredActivities = new ArrayList<Activity>();
	/** Text of the last setShareContent call. */
	public static String shareContent;

	public void setShareContent(String content) {
		shareContent = content;
	}

	/**
	 * Unlike the SDK, no sensor is watched here and the listener is never called.
	 */
	public void registerShakeListender(Activity activity, UMAppAdapter adapter,
			List<SHARE_MEDIA> platforms, OnSensorListener listener) {
		if (!registeredActivities.contains(activity)) {
			registeredActivities.add(activity);
		}
	}

	public void unregisterShakeListener(Activity activity) {
		registeredActivities.remove(activity);
	}
}
