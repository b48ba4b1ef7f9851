/*
 * Signs the device in with a phone number through LoginController and opens the confession wall.
 * The number is shown as signed in only after LoginController.isExists accepts it. Opening "my
 * wall" first clears GBQ_STATE. With a signed-in number it then runs GetReceiveConfessionAsync for
 * that number and today's date string, and sets GBQ_STATE from whether DBMyConfessionController
 * finds any confession days. Only after that does it start ViewPagerActivity at index 0.
 */
package cn.telrinex.confessionswall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.bean.UserInfoBean;
import cn.telrinex.confessionswall.controller.DBMyConfessionController;
import cn.telrinex.confessionswall.controller.LoginController;
import cn.telrinex.confessionswall.task.GetReceiveConfessionAsync;
import cn.telrinex.confessionswall.util.ToastUtil;
import cn.telrinex.confessionswall.util.ViewpagerUtil;

/**
 * 个人面板：用手机号登录，进入"我的告白墙"（发给本机号码的告白）
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/** 为true时ViewPagerActivity只翻看MyGBQ中有告白的日期 */
	public static boolean GBQ_STATE = false;
	private Button imgBack;
	private EditText etPhone;
	private Button btnSignIn;
	private Button imgbtnMyGaobaiqiang;
	/** 登录状态提示 */
	private TextView tvSignInMessage;
	private LoginController loginController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// initView asks this controller for the stored phone, so it must exist before initView
		// runs.
		loginController = LoginController.initDayContentControl(this);
		initView();
	}

	private void initView() {
		imgBack = (Button) findViewById(R.id.imgBack);
		etPhone = (EditText) findViewById(R.id.etPhone);
		btnSignIn = (Button) findViewById(R.id.btnSign_in);
		imgbtnMyGaobaiqiang = (Button) findViewById(R.id.imgbtnMyGaobaiqiang);
		tvSignInMessage = (TextView) findViewById(R.id.tvSign_in_message);
		imgBack.setOnClickListener(this);
		btnSignIn.setOnClickListener(this);
		imgbtnMyGaobaiqiang.setOnClickListener(this);
		showPhone(loginController.getPhone());
	}

	/**
	 * 显示当前登录的手机号
	 */
	private void showPhone(String phone) {
		// getPhone must return an empty string, not null, when nobody is signed in; a null here
		// would throw.
		if (phone.equals("")) {
			tvSignInMessage.setText("未登录");
		} else {
			etPhone.setText(phone);
			tvSignInMessage.setText("已登录：" + phone);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		} else if (v == btnSignIn) {
			signIn();
		} else if (v == imgbtnMyGaobaiqiang) {
			loadMyGaoBai();
		}
	}

	/**
	 * 登录：第一个手机号成为本机用户，之后只接受同一个号码
	 */
	private void signIn() {
		// Trimmed, so input made only of spaces counts as empty.
		String phone = etPhone.getText().toString().trim();
		if (phone.equals("")) {
			ToastUtil.showToast("手机号不能为空", Toast.LENGTH_SHORT);
		} else if (loginController.isExists(new UserInfoBean(phone))) {
			showPhone(phone);
			ToastUtil.showToast("登录成功", Toast.LENGTH_SHORT);
		} else {
			ToastUtil.showToast("本机已由其他手机号登录", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 取发给登录号码的今日告白（存入MyGBQ）后进入告白墙；未登录时直接进入全部告白墙
	 */
	private void loadMyGaoBai() {
		// Reset first so a value left from an earlier visit cannot carry over, including on the
		// not-signed-in branch.
		GBQ_STATE = false;
		String phone = loginController.getPhone();
		if (phone.equals("")) {
			openViewPager();
		} else {
			// 任务不使用handler，取完后在onPostExecute中继续
			new GetReceiveConfessionAsync(null) {
				@Override
				protected void onPostExecute(String result) {
					// onPostExecute runs on the main thread after the task finishes, so the local
					// database is read only once the fetch is done.
					GBQ_STATE = new DBMyConfessionController(LoginActivity.this)
							.getConfessionDays().size() > 0;
					openViewPager();
				}
			}.execute(phone, ViewpagerUtil.getCurrCalendarStr());
		}
	}

	private void openViewPager() {
		// 我的告白墙从MyGBQ的第一天（下标0）开始翻看
		ViewPagerActivity.MyCurrIndex = 0;
		Intent intent = new Intent(this, ViewPagerActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
