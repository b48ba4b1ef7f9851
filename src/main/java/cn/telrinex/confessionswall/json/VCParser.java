/*
 * Turns a confession-list response into a map whose "r4" entry holds one Confession per array
 * element, in array order. Without an "r4" array the map is empty. GetSearchAsyncTask reads the
 * list back by that key and casts it.
 */
package cn.telrinex.confessionswall.json;

import cn.telrinex.confessionswall.bean.Confession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析查看表白（VC、SP、GDAY、MVC）的响应："r4" → List&lt;Confession&gt;
 *
 */
public class VCParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		// 响应不是 200 时没有 "r4"
		JSONArray array = checkArray(json, "r4");
		if (array != null) {
			List<Confession> list = new ArrayList<Confession>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Confession confession = new Confession();
				confession.setConfessionId(item.optString("ID"));
				confession.setPublishUserName(item.optString("pName"));
				confession.setReceiveUserName(item.optString("rName"));
				confession.setConfessionContent(item.optString("content"));
				confession.setConfessionDate(item.optString("pDate"));
				// The like count is read as a number and stored as text. A missing or non-numeric
				// "zan" gets optInt's default of 0, so the count becomes "0".
				confession.setPraiseCount(String.valueOf(item.optInt("zan")));
				list.add(confession);
			}
			map.put("r4", list);
		}
		return map;
	}

}
