/*
 * Fetches the confessions for one date from the wall's web interface on a background thread, saves
 * each through NewConfessionController, then broadcasts an intent so listeners can reload.
 * doInBackground posts a small JSON request and passes the reply to ConfessionParser.
 * onPostExecute runs on the UI thread afterwards, whatever the outcome. Both steps use the Context
 * given to the constructor.
 */
package cn.telrinex.confessionswall.thread;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import cn.telrinex.confessionswall.bean.ConfessionBean;
import cn.telrinex.confessionswall.controller.NewConfessionController;
import cn.telrinex.confessionswall.json.ConfessionParser;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NewLoadGaoBaiAsyncTask extends AsyncTask<Object, Integer, String>{
	private Context ctx;
	public NewLoadGaoBaiAsyncTask(Context context) {
		this.ctx = context;
	}
	
	/**
	 * Leaves ctx null, while doInBackground and onPostExecute both use ctx.
	 */
	public NewLoadGaoBaiAsyncTask() {
		super();
	}

	@Override
	protected void onPreExecute() {
		// 在doInBackground()之前调用
	}
	
	@Override
	protected String doInBackground(Object... params) {
		NewConfessionController newConfessionController = NewConfessionController.initDayContentControl(ctx);
		// params[0] must be present and non-null; its string form is sent as p1 and stamped on
		// every stored bean.
		String confessionDate = params[0].toString();
		
		String result = null;
		int code = 0;
		HttpClient client = new DefaultHttpClient();
		// Timeouts are in milliseconds, so connecting and reading may each wait 50 seconds.
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 50000); // 连接超时
		client.getParams()
				.setParameter(CoreConnectionPNames.SO_TIMEOUT, 50000); // 请求超时
		String url = "http://app.wall.example:8091/app/WebInterface.aspx";
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("Content-Encoding","UTF-8");
		httpPost.addHeader("Content-Type","application/x-www-form-urlencoded");

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject
					.put("p0", "VC");
			jsonObject.put("p1", confessionDate == null ? "" : confessionDate);
			jsonObject.put("p2", 0);
			String jsonUTF8String = jsonObject.toString();
			System.out.println("---devone---request jsonString: " +jsonUTF8String);

			// The JSON text goes out as raw UTF-8 bytes in the body, not as form fields.
			byte[] bytes = jsonUTF8String.getBytes("UTF-8");

			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(bytes);
			httpPost.setEntity(byteArrayEntity);
			HttpResponse httpResponse = client.execute(httpPost);
			System.out.println("连接code == "+httpResponse.getStatusLine().getStatusCode());
			code = httpResponse.getStatusLine().getStatusCode();
			// Only a 200 reply fills result; any other status leaves it null, and that null still
			// reaches the parser.
			if (code == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				result = EntityUtils.toString(httpEntity,"UTF-8");
				System.out.println("---devone---response result: " +result);
			}
			ConfessionParser confessionParser = new ConfessionParser();
			Map<String, Object> resultMap = confessionParser.parseJSON(result);
			// The confession list sits under key r4; without it nothing is stored.
			if (resultMap != null && resultMap.get("r4")!=null) {
				List<ConfessionBean> confessionBeanList = (List<ConfessionBean>) resultMap.get("r4");
				for (int i = 0; i < confessionBeanList.size(); i++) {
					ConfessionBean confessionBean = confessionBeanList.get(i);
					confessionBean.setConfessionDate(confessionDate);
					newConfessionController.addConfession(confessionBean);
				}
			}
		} catch (Exception e) {
			// Failures are only printed; the task still returns null and still broadcasts.
			e.printStackTrace();
		} finally {
			// Runs on every path to release the client's connections; each call builds its own
			// client.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Sent even when loading failed, so receivers cannot assume new data arrived.
	 */
	protected void onPostExecute(String result) {
		Intent intent = new Intent();
		intent.setAction("cn.telrinex.LoadConfession");
		ctx.sendBroadcast(intent);
	}

	protected void onProgressUpdate(Integer... values) {
		// 在调用publishProgress()时执行
		super.onProgressUpdate(values);
	}
}
