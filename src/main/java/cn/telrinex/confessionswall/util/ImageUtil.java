/*
 * Writes a bitmap to a PNG file and reads an image file back into a Bitmap. Reading returns null
 * for a path that is not a regular file.
 */
package cn.telrinex.confessionswall.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的读写
 *
 */
public class ImageUtil {

	/**
	 * 把 bitmap 存为 PNG 文件
	 */
	public static void bitmap2PNGfile(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 读取本地图片，文件不存在或读不出时返回 null
	 */
	public static Bitmap getImageFromLocal(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
