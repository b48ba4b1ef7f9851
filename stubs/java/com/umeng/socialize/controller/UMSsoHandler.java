// Stand-in for the social SDK (Umeng), written from the app's calls: an SSO handler owns one
// activity request code; authorizeCallBack only records the request code it was given.
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {

	/** Request code of the last authorizeCallBack call (0 before any). */
	public static int lastCallBackCode;

	final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	/**
	 * Unlike the SDK, no login result is read from resultCode or data here.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		lastCallBackCode = requestCode;
	}
}
