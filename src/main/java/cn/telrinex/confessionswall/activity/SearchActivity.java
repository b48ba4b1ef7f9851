/*
 * Search screen for confessions that restores the last keyword from the default preferences. A
 * press on the search icon saves the trimmed keyword and starts GetSearchAsyncTask with command
 * "SP", the keyword and the "date" extra. The adapter is bound to listMap, the same list handed to
 * the task, so the rows show whatever entries that list holds. Choosing a row adds the row's
 * Confession fields to the launching intent and returns it as RESULT_OK.
 */
package cn.telrinex.confessionswall.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.bean.Confession;
import cn.telrinex.confessionswall.thread.GetSearchAsyncTask;
import cn.telrinex.confessionswall.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends Activity implements View.OnTouchListener {
	private ImageView imgSearch;
	private TextView txtSearch, txtPrompt;
	private LinearLayout layoutList;
	/**
	 * Sent as the first task parameter.
	 */
	private static final String COMMAND = "SP";// 搜索
	private String param;// 搜索参数
	private ProgressBar pb;// 进度条
	/**
	 * Each row maps "img", "toUser" and "fromUser" from its listMap entry to the row views.
	 */
	public static SimpleAdapter adapter;
	private SharedPreferences prefs;
	private ListView mListView;
	/**
	 * Shared with the adapter and the search task; each entry must also hold a Confession under
	 * "GaoBai" for item clicks.
	 */
	List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	String strDate;// 搜索日期
	Intent it;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.search);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The previous keyword, or empty on first use.
		param = prefs.getString("searchParam", "");
		initView();
		// initData stores the incoming intent in it, which the item listener later reuses as the
		// result.
		initData();
		initListener();
	}

	/**
	 * 初始化
	 */
	void initView() {
		layoutList = (LinearLayout) findViewById(R.id.layout_list);
		imgSearch = (ImageView) findViewById(R.id.imgSearch01);
		txtSearch = (TextView) findViewById(R.id.txtSearch);
		txtPrompt = (TextView) findViewById(R.id.txt_prompt);
		pb = (ProgressBar) findViewById(R.id.pb);
		txtSearch.clearFocus();
		txtSearch.setText(param);

		mListView = (ListView) findViewById(R.id.list_search);
		adapter = new SimpleAdapter(this, listMap, R.layout.mlist, new String[] {
						"img", "toUser", "fromUser" }, new int[] { R.id.imgSearch02,
						R.id.txtSearchTo, R.id.txtSearchFrom });
		mListView.setAdapter(adapter);
	}

	/**
	 * 读取传入的日期
	 */
	void initData() {
		it = getIntent();
		strDate = it.getStringExtra("date");
	}

	/**
	 * 初始化监听事件
	 */
	void initListener() {
		imgSearch.setOnTouchListener(this);
		layoutList.setOnTouchListener(this);
		mListView.setOnItemClickListener(new SelectItemListener());
	}

	//返回true表示消耗掉，不调用其它绑定事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean bFlag = true;
		// A touch on the outer layout finishes on any event, without setting a result.
		if (v == layoutList) {
			finish();
			overridePendingTransition(R.anim.scale_translate_right_out,
					R.anim.scale_translate_right_out);
		} else if (v == imgSearch && event.getAction() == MotionEvent.ACTION_DOWN) {
			String searchStr = txtSearch.getText().toString().trim();
			// Whitespace-only input trims to empty and is rejected; returning true consumes the
			// touch.
			if (searchStr.equals("") || searchStr == "") {
				ToastUtil.showToast("搜索条件不够", Toast.LENGTH_SHORT);
				return bFlag;
			} else {
				// The keyword is saved before the search so it is restored the next time the
				// screen opens.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("searchParam", searchStr);// 搜索关键字
				editor.commit();
				txtSearch.clearFocus();
				txtPrompt.setVisibility(View.GONE);
				// 搜索内容
				new GetSearchAsyncTask(listMap, pb, mListView).execute(COMMAND,
						searchStr, strDate);
			}
			bFlag = false;
		} else {
			bFlag = false;
		}

		return bFlag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns RESULT_OK with no intent, unlike a row choice, which returns data.
			this.setResult(RESULT_OK, null);
			overridePendingTransition(R.anim.scale_translate_right_out, R.anim.scale_translate_right_out);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击跳转,该类实现了AdapterView.OnItemClickListener接口。
	 */
	private class SelectItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			// index is the row position, which follows listMap order as the adapter shows it.
			Confession cf = (Confession) listMap.get(index).get("GaoBai");
			it.putExtra("confessionId", cf.getConfessionId());// 选择表白信息，放入刷新
			it.putExtra("toUserId",cf.getReceiveUserName());//被表白
			it.putExtra("fromUserId", cf.getPublishUserName());//表白
			it.putExtra("GaoBai", cf.getConfessionContent());//表白内容
			it.putExtra("zan", cf.getPraiseCount());//赞
			// The result is the original launching intent with these extras added, so its "date"
			// extra travels back too.
			setResult(RESULT_OK, it);
			overridePendingTransition(R.anim.scale_translate_right_out,R.anim.scale_translate_right_out);
			finish();
		}

	}

}
