// Stand-in for the social SDK (Umeng), written from the app's calls: the Sina Weibo SSO handler,
// bound to request code REQUEST_CODE.
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {

	public static final int REQUEST_CODE = 5102;

	public SinaSsoHandler() {
		super(REQUEST_CODE);
	}
}
