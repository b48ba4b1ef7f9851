/*
 * Builds one ConfessionBean per object in the reply's array, copying pName, rName, content, pDate
 * and pTime and using the server ID for both ID fields. A null reply, a status other than "200" or
 * a reply without the array all give an empty map.
 */
package cn.telrinex.confessionswall.json;

import cn.telrinex.confessionswall.bean.ConfessionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析表白列表（VC、GetCurrGBQ、GetSelf）："r4" → List&lt;ConfessionBean&gt;
 *
 */
public class ConfessionParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		// 响应不是 200 时没有 "r4"
		JSONArray array = checkArray(json, "r4");
		if (array != null) {
			List<ConfessionBean> list = new ArrayList<ConfessionBean>();
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws JSONException for an element that is not an object; that
				// ends parsing and the exception reaches the caller.
				JSONObject item = array.getJSONObject(i);
				ConfessionBean bean = new ConfessionBean();
				bean.setConfessionId(item.optInt("ID"));
				// 个人表白表 UserConfession 以 selfID 为行ID，它的最大值作为 GetSelf 的 p1 发给服务器，
				// 所以也取服务器的ID
				bean.setSelfID(item.optInt("ID"));
				// optString and optInt give "" and 0 for absent keys, so a missing field never
				// leaves a null in the bean.
				bean.setPublishUserName(item.optString("pName"));
				bean.setReceiveUserName(item.optString("rName"));
				bean.setConfessionContent(item.optString("content"));
				bean.setConfessionDate(item.optString("pDate"));
				bean.setConfessionTime(item.optString("pTime"));
				list.add(bean);
			}
			map.put("r4", list);
		}
		return map;
	}

}
