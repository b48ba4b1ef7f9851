/*
 * Downloads a URL to a file over one connection from HTTPUtil.open, creating missing parent
 * folders. Returns the file, or null on a non-200 status or an I/O error.
 */
package cn.telrinex.confessionswall.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 文件下载
 *
 */
public class DownloadFiles {
	/**
	 * 用一个连接下载 url 到本地。fileName 为 null 时 filePath 就是文件的完整路径，
	 * 否则文件存为 filePath 目录下的 fileName。成功返回文件，失败返回 null
	 */
	public static File downloadBySingleThread(String url, String filePath, String fileName) {
		File file = fileName == null ? new File(filePath) : new File(filePath, fileName);
		HttpURLConnection conn = null;
		boolean writing = false;
		try {
			conn = HTTPUtil.open(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			// Set only after the output file is opened, so an error before that point leaves any
			// existing file alone.
			writing = true;
			try {
				HTTPUtil.copy(in, out);
			} finally {
				// Both streams are closed even when copy throws. The exception still reaches the
				// catch below, which deletes the partial file.
				out.close();
				in.close();
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			// 不留下下载了一半的文件
			if (writing) {
				file.delete();
			}
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
