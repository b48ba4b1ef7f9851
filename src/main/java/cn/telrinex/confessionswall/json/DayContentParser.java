/*
 * Turns a GetTheme response into a map whose "r3" entry is a list of DayContentBean, one per array
 * element, in array order. When checkArray finds no "r3" array, the map comes back empty, so
 * callers must treat a missing key as no data.
 */
package cn.telrinex.confessionswall.json;

import cn.telrinex.confessionswall.bean.DayContentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析每日主题（GetTheme）："r3" → List&lt;DayContentBean&gt;，按日期顺序
 *
 */
public class DayContentParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		// 响应不是 200 时没有 "r3"
		JSONArray array = checkArray(json, "r3");
		if (array != null) {
			List<DayContentBean> list = new ArrayList<DayContentBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				DayContentBean bean = new DayContentBean();
				// optString gives "" for an absent key, so a bean built from a partial item holds
				// empty strings rather than nulls.
				bean.setFlogWordCN(item.optString("FlagWordCN"));
				bean.setFlogWordUS(item.optString("FlagWordUS"));
				bean.setColor(item.optString("Color"));
				bean.setImagePath(item.optString("ImagePath"));
				list.add(bean);
			}
			map.put("r3", list);
		}
		return map;
	}

}
