/*
 * Renders an activity's decor view into a new ARGB_8888 bitmap at the view's current size.
 */
package cn.telrinex.confessionswall.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截屏
 *
 */
public class ScreenShot {

	/**
	 * 把 Activity 窗口的内容画到 Bitmap 上，窗口还没有大小时返回 null
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		int width = view.getWidth();
		int height = view.getHeight();
		// Before the first layout pass the decor view measures 0x0, and createBitmap rejects zero
		// sizes, so null is returned instead.
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
