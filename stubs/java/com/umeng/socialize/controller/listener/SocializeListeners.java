// Stand-in for the social SDK (Umeng), written from the app's calls: the listener the like calls
// report to.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SocializeClientListener {
		void onStart();

		void onComplete(int status, SocializeEntity entity);
	}
}
