/*
 * Talks to the server in two forms that share open, copy and readBody. HttpJson posts a JSON
 * object of positional fields p0, p1, ... to the single interface URL. httpsRequest posts a
 * multipart form with text fields and streamed files to any URL. Both return the body decoded as
 * UTF-8, and return null on I/O failure or any status other than 200, so callers check for null
 * instead of catching. Each call opens and disconnects its own connection.
 */
package cn.telrinex.confessionswall.util;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器通信：JSON 命令接口和 multipart 文件上传。要在后台线程调用
 *
 */
public class HTTPUtil {
	private static final String URL_INTERFACE = "http://app.wall-service.example:8091/app/WebInterface.aspx";
	/**
	 * Milliseconds, applied to both connecting and reading, so a stalled server can hold a call
	 * for up to 50 seconds at each stage.
	 */
	private static final int TIMEOUT = 50000;

	/**
	 * 把参数依次作为 p0, p1, ... 组成 JSON（null 记为 ""），以 UTF-8 POST 到接口，
	 * 返回响应内容；请求失败或状态码不是 200 时返回 null
	 */
	public static String HttpJson(String... params) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < params.length; i++) {
				// Example: HttpJson("LC", id, null) sends {"p0":"LC","p1":id,"p2":""}, so argument
				// order is the only field naming.
				json.put("p" + i, params[i] == null ? "" : params[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = open(URL_INTERFACE);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The body is written and closed before readBody asks for the status, which completes
			// the request.
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
			return readBody(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 以 multipart/form-data 提交：params 中的每一项为一个表单字段，files 中每个 InputStream 值为一个
	 * 文件部分，部分名就是它的键。返回响应内容；请求失败或状态码不是 200 时返回 null
	 */
	public static String httpsRequest(String url, String method, Bundle params,
			Map<String, Object> files) {
		// The current time in the boundary changes it from one request to the next.
		String boundary = "----ConfessionsWall" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod(method.toUpperCase(Locale.US));
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				// Each Bundle value is written as text through String.valueOf.
				for (String key : params.keySet()) {
					write(out, "--" + boundary + "\r\n");
					write(out, "Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
					write(out, String.valueOf(params.get(key)) + "\r\n");
				}
			}
			if (files != null) {
				for (Map.Entry<String, Object> entry : files.entrySet()) {
					// Entries whose value is not an InputStream are skipped without error.
					if (!(entry.getValue() instanceof InputStream)) {
						continue;
					}
					String key = entry.getKey();
					write(out, "--" + boundary + "\r\n");
					write(out, "Content-Disposition: form-data; name=\"" + key
							+ "\"; filename=\"" + key + "\"\r\n");
					write(out, "Content-Type: application/octet-stream\r\n\r\n");
					InputStream in = (InputStream) entry.getValue();
					// Each file stream is closed here after copying, so a caller's streams cannot
					// be reused afterwards.
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					write(out, "\r\n");
				}
			}
			// The closing boundary ends with two dashes, which marks the end of the multipart
			// body.
			write(out, "--" + boundary + "--\r\n");
			out.close();
			return readBody(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		// getResponseCode waits for the status line; the body of a non-200 response is not read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			copy(in, body);
		} finally {
			in.close();
		}
		return body.toString("UTF-8");
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		// read returns -1 at end of stream. Each chunk of up to 4096 bytes is written as it
		// arrives, and neither stream is closed here.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
