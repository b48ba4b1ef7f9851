/*
 * Menu with three actions: open the recording screen, start an external scan for a confession
 * code, and load the user's own confessions, which works only when a phone is signed in. The scan
 * result is appended to VOICE_URL and handed to ScanActivity as "code". The own-confession path
 * opens LoadingDialogActivity for a result and calls VolleyUtil.getSelfConfession; ListGBQActivity
 * opens once the dialog returns.
 */
package cn.telrinex.confessionswall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.controller.LoginController;
import cn.telrinex.confessionswall.util.ToastUtil;
import cn.telrinex.confessionswall.util.VolleyUtil;

/**
 * 菜单：制作语音告白、扫描告白二维码、查看我发出的告白
 */
public class MenuActivity extends Activity implements View.OnClickListener {
	/** 扫描二维码 */
	private static final int REQUEST_SCAN = 1;
	/** 加载我的告白 */
	private static final int REQUEST_SELF = 2;
	/** 上传的语音文件的下载地址，文件名即告白码 */
	private static final String VOICE_URL = "http://app.wall.example:8091/app/Voice/";
	private Button llproduce;
	private Button imgMakeGb;
	private Button imgSao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		llproduce = (Button) findViewById(R.id.llproduce);
		imgMakeGb = (Button) findViewById(R.id.img_make_gb);
		imgSao = (Button) findViewById(R.id.img_sao);
		llproduce.setOnClickListener(this);
		imgMakeGb.setOnClickListener(this);
		imgSao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == imgMakeGb) {
			Intent intent = new Intent(this, RecordSoundActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		} else if (v == imgSao) {
			// 由设备上的二维码扫描程序扫描，结果在"SCAN_RESULT"中返回
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			startActivityForResult(intent, REQUEST_SCAN);
		} else if (v == llproduce) {
			// An empty phone means nobody is signed in, and loading is refused.
			String phone = LoginController.initDayContentControl(this).getPhone();
			if (phone.equals("")) {
				ToastUtil.showToast("请先登录", Toast.LENGTH_SHORT);
			} else {
				Intent loadIntent = new Intent(this, LoadingDialogActivity.class);
				// The loading dialog is launched first and the request is sent after it; the
				// dialog's result later reaches onActivityResult.
				startActivityForResult(loadIntent, REQUEST_SELF);
				VolleyUtil.getSelfConfession();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SCAN) {
			// A cancelled scan, or one that returns no data, opens nothing.
			if (resultCode == RESULT_OK && data != null) {
				String code = data.getStringExtra("SCAN_RESULT");
				// 语音以告白码为文件名上传（Trans2DCodeActivity），按该文件名下载播放
				Intent intent = new Intent(this, ScanActivity.class);
				intent.putExtra("code", VOICE_URL + code);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		} else if (requestCode == REQUEST_SELF) {
			// Opened whatever the result code is, so backing out of the loading dialog also leads
			// to the list.
			Intent intent = new Intent(this, ListGBQActivity.class);
			startActivity(intent);
		}
	}
}
