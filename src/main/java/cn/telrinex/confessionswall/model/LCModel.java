/*
 * Queues a like request for a confession on the shared thread pool and returns an empty string at
 * once, without waiting for the result.
 */
package cn.telrinex.confessionswall.model;

import cn.telrinex.confessionswall.thread.AddZanThread;
import cn.telrinex.confessionswall.util.ThreadPoolManager;

public class LCModel {
	
	/*
	 * 告白点赞
	 * */
	public static String LikeConfession(String likeUserName, String confessionId) {
		AddZanThread addZanThread = new AddZanThread(likeUserName,confessionId);
		ThreadPoolManager.getInstance().addTask(addZanThread);
		return "";
	}
}
