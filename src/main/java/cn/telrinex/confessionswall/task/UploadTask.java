/*
 * Uploads a local voice or image file in the background and shows a toast with the outcome.
 * doInBackground takes a path, a type and a file name, and picks the voice endpoint when the type
 * equals VOICE and the image endpoint for any other type. It sends the file through
 * HTTPUtil.httpsRequest, with the name in a Bundle, and turns the reply into a string with
 * PCParser.
 */
package cn.telrinex.confessionswall.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import cn.telrinex.confessionswall.json.PCParser;
import cn.telrinex.confessionswall.util.HTTPUtil;
import cn.telrinex.confessionswall.util.ToastUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class UploadTask extends AsyncTask<String, String, String> {
	public static final String VOICE = "PSound";
	public static final String IMAGE = "Image";
	private String resultStr;
	
	@Override
	protected String doInBackground(String... params) {
		String src = params[0];
		String type = params[1];
		String fileName = params[2];
		try {
			String url = "";
			Bundle bundle = new Bundle();
			String result = "";
			// When src is null no request is made, and PCParser receives the empty string.
			if (src != null) {
				Map<String, Object> files = new HashMap<String, Object>();
				InputStream fis = new FileInputStream(src);
				bundle.putString("fileName", fileName);
				// type must be non-null; every value other than VOICE, including IMAGE, goes to
				// the image endpoint.
				if (type.equals(VOICE)) {
					url = "http://app.service.example:8091/app/WebUploadVoice.aspx";
					files.put(VOICE, fis);
					result = HTTPUtil.httpsRequest(url, "post", bundle, files);
				} else {
					url = "http://app.service.example:8091/app/WebUpload.aspx";
					files.put(IMAGE, fis);
					result = HTTPUtil.httpsRequest(url, "post", bundle, files);// 发送请求，并返回请求的结果
				}
			}
			PCParser pcParser = new PCParser();
			// The parsed string becomes the task result, and onPostExecute treats any non-null
			// value as success.
			resultStr = pcParser.parseJSON(result);
			System.out.println("---devC---ReplyWarnActivity uploadRequest resultStr: " + resultStr);
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage()+"------Ex----");
		}
		return resultStr;
	}

	@Override
	protected void onPostExecute(String result) {
		// resultStr stays null when the file can't be read, the request fails or the server refuses
		ToastUtil.showToast(result != null ? "上传成功" : "上传失败", Toast.LENGTH_SHORT);
		super.onPostExecute(result);
	}

}
