// Stand-in for the social SDK (Umeng), written from the app's calls: keeps the like state and
// count of its entity key in memory and answers at once with status 200; openComment only records
// the key it was opened for.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

public class UMSocialService {

	/** Entity key of the last openComment call. */
	public static String openedComment;

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private LIKESTATUS likeStatus = LIKESTATUS.UNLIKE;
	private int likeCount = 0;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void initEntity(Context context, SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(200, new SocializeEntity(likeStatus, likeCount));
	}

	public void likeChange(Context context, SocializeClientListener listener) {
		listener.onStart();
		if (likeStatus == LIKESTATUS.LIKE) {
			likeStatus = LIKESTATUS.UNLIKE;
			likeCount--;
		} else {
			likeStatus = LIKESTATUS.LIKE;
			likeCount++;
		}
		listener.onComplete(200, new SocializeEntity(likeStatus, likeCount));
	}

	public void openComment(Context context, boolean flag) {
		openedComment = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}
}
