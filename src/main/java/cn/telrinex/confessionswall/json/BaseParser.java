package cn.telrinex.confessionswall.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器响应解析器的基类：响应 {"r0": 状态码, "r1": 文本, "r3": [主题], "r4": [表白]}
 *
 */
public abstract class BaseParser<T> {

	public abstract T parseJSON(String json) throws JSONException;

	/**
	 * 校验响应：r0 为 "200" 时原样返回响应文本，否则（包括传入 null）返回 null
	 */
	public String checkResponse(String json) throws JSONException {
		if (json == null) {
			return null;
		}
		// Text that is not valid JSON throws JSONException instead of returning null.
		JSONObject jsonObject = new JSONObject(json);
		// optString gives "" for a missing r0, so the response counts as failed. A numeric 200 is
		// also read as "200".
		if ("200".equals(jsonObject.optString("r0"))) {
			return json;
		}
		return null;
	}

	/**
	 * r0 为 "200" 时取响应中 key 对应的数组，否则返回 null
	 */
	protected JSONArray checkArray(String json, String key) throws JSONException {
		String response = checkResponse(json);
		// null both when the status is not 200 and when key is missing or is not an array.
		return response == null ? null : new JSONObject(response).optJSONArray(key);
	}
}
