package cn.telrinex.confessionswall.util;

import android.widget.Toast;

/**
 * 在应用的 Context 上显示 Toast
 *
 */
public class ToastUtil {

	public static void showToast(String text, int duration) {
		Toast.makeText(ConfessionApplication.context.getApplicationContext(), text, duration).show();
	}
}
