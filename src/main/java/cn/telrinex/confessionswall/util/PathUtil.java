/*
 * Builds absolute directory paths under one app folder on external storage. Each public getter
 * passes its own subfolder to getPath, which creates the directory on first use and returns its
 * path.
 */
package cn.telrinex.confessionswall.util;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储上的文件目录（不以 "/" 结尾），不存在时创建
 *
 */
public class PathUtil {
	private static final String ROOT = "/ConfessionsWall";

	/**
	 * 录音文件目录
	 */
	public static String getVoicePath() {
		return getPath("/voice");
	}

	/**
	 * 二维码图片目录
	 */
	public static String getTDCodePath() {
		return getPath("/2dcode");
	}

	/**
	 * 图片缓存目录
	 */
	public static String getCacheImagePath() {
		return getPath("/cache/image");
	}

	private static String getPath(String folder) {
		// Folder strings begin with "/", so plain concatenation gives
		// <external>/ConfessionsWall/cache/image. mkdirs also creates missing parents, and its
		// result is not checked, so the path is returned whether or not creation succeeded.
		File dir = new File(Environment.getExternalStorageDirectory() + ROOT + folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}
}
