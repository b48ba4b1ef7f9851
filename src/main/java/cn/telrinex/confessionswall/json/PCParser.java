package cn.telrinex.confessionswall.json;

import org.json.JSONException;

/**
 * 直接校验响应并返回字符串的解析器
 *
 */
public class PCParser extends BaseParser<String> {

	@Override
	public String parseJSON(String json) throws JSONException {
		// All the work is done by checkResponse; no JSON object is built here.
		return checkResponse(json);
	}

}
