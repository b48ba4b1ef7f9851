/*
 * Shows a toast from any thread, reposting the call to the main looper when it is made elsewhere.
 */
package cn.telrinex.confessionswall.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 在应用的 Context 上显示 Toast
 *
 */
public class ToastUtil {

	public static void showToast(final String text, final int duration) {
		// 后台线程里调用时交给主线程显示
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// On the main thread the re-entered call passes the looper check and shows the
					// toast.
					showToast(text, duration);
				}
			});
			return;
		}
		// Reads the static ConfessionApplication.context, so that field must be set before the
		// first call.
		Toast.makeText(ConfessionApplication.context.getApplicationContext(), text, duration).show();
	}
}
