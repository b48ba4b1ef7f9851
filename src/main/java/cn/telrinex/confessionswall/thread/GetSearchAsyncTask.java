/*
 * Searches confessions off the main thread and shows the hits in the search list. doInBackground
 * calls SPModel, parses the reply with VCParser and turns each Confession into a row map.
 * onPostExecute replaces the contents of the caller's listMap and tells SearchActivity.adapter to
 * refresh. It then swaps the progress bar for the list and shows a toast when nothing was found. A
 * parse failure or null reply leaves an empty row list, so it looks the same as a search with no
 * hits.
 */
package cn.telrinex.confessionswall.thread;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.activity.SearchActivity;
import cn.telrinex.confessionswall.bean.Confession;
import cn.telrinex.confessionswall.json.VCParser;
import cn.telrinex.confessionswall.model.SPModel;
import cn.telrinex.confessionswall.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 搜索表白：execute("SP", 关键字, 日期)，日期为 null 时搜索所有日期。
 * 结果放入搜索列表的数据，每行 {"img", "toUser", "fromUser", "GaoBai"（表白对象）}
 *
 */
public class GetSearchAsyncTask extends AsyncTask<String, Integer, List<Map<String, Object>>> {
	private List<Map<String, Object>> listMap;
	private ProgressBar pb;
	private ListView listView;

	public GetSearchAsyncTask(List<Map<String, Object>> listMap, ProgressBar pb, ListView listView) {
		this.listMap = listMap;
		this.pb = pb;
		this.listView = listView;
	}

	@Override
	protected void onPreExecute() {
		pb.setVisibility(View.VISIBLE);
	}

	@Override
	protected List<Map<String, Object>> doInBackground(String... params) {
		// params[0] 是命令 SP，由 SPModel 发送
		String keyword = params[1];
		// A missing or null date becomes "", which is what SPModel receives for a search over all
		// dates.
		String date = params.length > 2 && params[2] != null ? params[2] : "";
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		String result = SPModel.searchConfession(keyword, date);
		try {
			// Rows are built here in the background, but listMap itself is only touched in
			// onPostExecute on the main thread.
			Map<String, Object> map = new VCParser().parseJSON(result);
			@SuppressWarnings("unchecked")
			List<Confession> list = (List<Confession>) map.get("r4");
			if (list != null) {
				for (Confession confession : list) {
					Map<String, Object> row = new HashMap<String, Object>();
					row.put("img", R.drawable.search_02);
					row.put("toUser", confession.getReceiveUserName());
					row.put("fromUser", confession.getPublishUserName());
					row.put("GaoBai", confession);
					rows.add(row);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rows;
	}

	@Override
	protected void onPostExecute(List<Map<String, Object>> rows) {
		// listMap is changed in place rather than replaced, because the caller holds the same list
		// object; the adapter is notified only after the new rows are in.
		listMap.clear();
		listMap.addAll(rows);
		SearchActivity.adapter.notifyDataSetChanged();
		pb.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		if (rows.isEmpty()) {
			ToastUtil.showToast("没有找到相关的告白", Toast.LENGTH_SHORT);
		}
	}
}
