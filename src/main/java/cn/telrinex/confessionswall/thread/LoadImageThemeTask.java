/*
 * Downloads one theme image, named by its ImagePath, from the server's theme directory into the
 * local theme folder under the same relative path. It then broadcasts "cn.telrinex.LoadConfession"
 * whether or not the file arrived.
 */
package cn.telrinex.confessionswall.thread;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import cn.telrinex.confessionswall.util.ConfessionApplication;
import cn.telrinex.confessionswall.util.DownloadFiles;

import java.io.File;

/**
 * 下载主题图片到 ConfessionApplication.THEME_PATH + 图片路径，参数为主题的 ImagePath。
 * 完成后（成功与否）发送 "cn.telrinex.LoadConfession" 广播，加载对话框收到后关闭
 *
 */
public class LoadImageThemeTask extends AsyncTask<String, Integer, File> {
	private static final String THEME_URL = "http://app.wall-service.example:8091/app/Theme/";
	private Activity activity;

	public LoadImageThemeTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected File doInBackground(String... params) {
		String imagePath = params[0];
		// Passing null as fileName makes the second argument the full target path, including any
		// subfolders in imagePath.
		return DownloadFiles.downloadBySingleThread(THEME_URL + imagePath,
				ConfessionApplication.THEME_PATH + imagePath, null);
	}

	@Override
	protected void onPostExecute(File result) {
		Intent intent = new Intent();
		intent.setAction("cn.telrinex.LoadConfession");
		activity.sendBroadcast(intent);
	}
}
