// Stand-in for the social SDK (Umeng), written from the app's calls: the QZone SSO handler, bound
// to request code REQUEST_CODE.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.controller.UMSsoHandler;

public class QZoneSsoHandler extends UMSsoHandler {

	public static final int REQUEST_CODE = 5101;

	/**
	 * This stub ignores the activity, unlike the SDK.
	 */
	public QZoneSsoHandler(Activity activity) {
		super(REQUEST_CODE);
	}
}
