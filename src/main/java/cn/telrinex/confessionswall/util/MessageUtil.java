package cn.telrinex.confessionswall.util;

import android.os.Handler;

/**
 * 向 Handler 发送只带 what 的消息
 *
 */
public class MessageUtil {

	public static void sendMessage(Handler handler, int what) {
		// Only what is set; arg1, arg2 and obj stay empty.
		handler.sendEmptyMessage(what);
	}
}
