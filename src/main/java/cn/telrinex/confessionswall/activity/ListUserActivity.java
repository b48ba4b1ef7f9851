/*
 * Lists the bindings stored in the "bind_user" preferences and returns to the caller. On a tap it
 * returns that user's name with RESULT_OK; when the adapter reports the last binding deleted it
 * returns RESULT_EMPTY. The adapter talks back through the handler: message 1 remembers the row
 * and opens BindUserActivity for editing. onActivityResult later replaces that row with the edited
 * name and password.
 */
package cn.telrinex.confessionswall.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.adapter.MyListViewAdapter;
import cn.telrinex.confessionswall.bean.BindUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已绑定用户列表：选择、修改、删除绑定
 */
public class ListUserActivity extends Activity {
	/** 修改绑定的请求码 */
	private static final int REQUEST_ALTER = 10003;
	/** BindUserActivity修改成功的结果码 */
	private static final int RESULT_ALTER = 10004;
	/** 列表已空的结果码，RecordSoundActivity据此清空昵称 */
	private static final int RESULT_EMPTY = 10005;
	private ListView listView;
	private MyListViewAdapter adapter;
	private List<BindUser> list = new ArrayList<BindUser>();
	/** 正在修改的行 */
	private int alterPosition;

	/**
	 * Receives the messages MyListViewAdapter sends, since it is given this handler in onCreate.
	 * Other what values are ignored by the switch and passed to the base handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 修改：obj依次为用户名、密码、行号、修改图标；按编辑模式打开绑定界面
				Object[] obj = (Object[]) msg.obj;
				// Saved so that onActivityResult knows which list row to replace when the edit
				// comes back.
				alterPosition = (Integer) obj[2];
				Intent intent = new Intent(ListUserActivity.this, BindUserActivity.class);
				intent.putExtra("name", (String) obj[0]);
				intent.putExtra("pwd", (String) obj[1]);
				startActivityForResult(intent, REQUEST_ALTER);
				break;
			case 2:
				// 最后一个用户已删除
				Intent data = new Intent();
				setResult(RESULT_EMPTY, data);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_user);
		// Filled before the adapter is built, because the adapter is given this same list.
		getUsers();
		listView = (ListView) findViewById(R.id.list_user);
		adapter = new MyListViewAdapter(this, list, handler);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Only the name goes back to the caller; the password stays here.
				intent.putExtra("name", list.get(position).getName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 读取"bind_user"中的绑定，"last"记录的是上次绑定的用户名，不是绑定
	 */
	@SuppressWarnings("unchecked")
	private void getUsers() {
		SharedPreferences prefs = getSharedPreferences("bind_user", MODE_PRIVATE);
		Map<String, String> map = (Map<String, String>) prefs.getAll();
		list.clear();
		for (Map.Entry<String, String> s : map.entrySet()) {
			// Every other key is a user name, and its value is that user's password.
			if (!s.getKey().equals("last")) {
				list.add(new BindUser(s.getKey(), s.getValue()));
			}
		}
	}

	/**
	 * 修改完成后刷新该行
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ALTER && resultCode == RESULT_ALTER && data != null) {
			list.set(alterPosition, new BindUser(data.getStringExtra("name"),
					data.getStringExtra("pwd")));
			adapter.notifyDataSetChanged();
		}
	}
}
