// Stand-in for the social SDK (Umeng), written from the app's calls: the share platforms the app
// names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE, SINA, QQ, RENREN, WEIXIN, WEIXIN_CIRCLE
}
