/*
 * Deletes files on external storage: either one named file in a directory, or every plain file
 * directly inside it.
 */
package cn.telrinex.confessionswall.util;

import java.io.File;

/**
 * SD卡文件操作
 *
 */
public class SDCardUtils {

	/**
	 * 删除目录 dir 下名为 name 的文件；name 为 "" 时删除该目录下的所有文件
	 */
	public static void deleteSDFile(String dir, String name) {
		if (name == null || name.equals("")) {
			// listFiles returns null when dir is missing or is not a directory, hence the check.
			// Subdirectories and their contents are left in place.
			File[] files = new File(dir).listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isFile()) {
						file.delete();
					}
				}
			}
		} else {
			File file = new File(dir, name);
			if (file.exists()) {
				file.delete();
			}
		}
	}
}
