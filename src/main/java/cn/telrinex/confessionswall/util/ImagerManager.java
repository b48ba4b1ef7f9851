/*
 * Saves a bitmap as a PNG under DCIM/folder on external storage, creating the folder when needed.
 * Returns false when the folder, the stream or the compression fails; only a successful write
 * sends the media-scanner broadcast.
 */
package cn.telrinex.confessionswall.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片存进相册（外部存储的 DCIM 目录）
 *
 */
public class ImagerManager {

	/**
	 * 存为 DCIM/folder/fileName（PNG），成功返回 true
	 */
	public static boolean storeImage(Context context, Bitmap bitmap, String folder, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder);
		// mkdirs is tried only when the folder is missing, and a failure returns before any file
		// is created.
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		File file = new File(dir, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				return false;
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed on every path out of the try, including the early false return.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// 通知媒体库，图片在相册中可见
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return true;
	}
}
