/*
 * Sends the VC command through HTTPUtil.HttpJson, with the date and the page number as a decimal
 * string (page 2 goes out as "2"), and parses the reply with VCParser. A JSONException is printed
 * and replaced by an empty map.
 */
package cn.telrinex.confessionswall.controller;

import cn.telrinex.confessionswall.json.VCParser;
import cn.telrinex.confessionswall.util.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 从服务器查看表白（命令 VC）。发网络请求，要在后台线程调用
 *
 */
public class ConfessionController {
	private static final String COMMAND = "VC";

	/**
	 * 某天第 page 页的表白，"r4" → List&lt;Confession&gt;；没有取到时 map 中没有 "r4"，map 本身不为 null
	 */
	public Map<String, Object> viewConfessions(String date, int page) {
		String result = HTTPUtil.HttpJson(COMMAND, date, String.valueOf(page));
		try {
			return new VCParser().parseJSON(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return new HashMap<String, Object>();
		}
	}
}
