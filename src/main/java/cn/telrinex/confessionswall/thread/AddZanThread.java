/*
 * Sends one like to the server as command LC, with the confession id and the liker's name as p1
 * and p2, then prints the raw response, which is null when the request fails.
 */
package cn.telrinex.confessionswall.thread;

import cn.telrinex.confessionswall.util.HTTPUtil;

/**
 * 给表白点赞（命令 LC），在线程池中执行
 *
 */
public class AddZanThread implements Runnable {
	private static final String COMMAND = "LC";
	private String likeUserName;
	private String confessionId;

	public AddZanThread(String likeUserName, String confessionId) {
		this.likeUserName = likeUserName;
		this.confessionId = confessionId;
	}

	@Override
	public void run() {
		String result = HTTPUtil.HttpJson(COMMAND, confessionId, likeUserName);
		System.out.println("---LC--- response: " + result);
	}
}
