package cn.telrinex.confessionswall.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.listener.MyPhoneStateListener;
import cn.telrinex.confessionswall.util.DownloadFiles;
import cn.telrinex.confessionswall.util.PathUtil;

import java.io.File;

public class ScanActivity extends Activity implements View.OnClickListener {

	private MediaPlayer mediaPlay;
	/** 背景音乐 */
	private MediaPlayer mediaPlayer_bg;
	private ImageButton imgbtnPlay;
	private ImageView ivBack;
	private String path;
	/**
	 * The folder path is read once, when the instance is created.
	 */
	private String filePath = PathUtil.getVoicePath() + "/";
	private Intent intent;
	private boolean flag = true;
	private ProgressDialog pd;
	private TelephonyManager manager;
	private MyPhoneStateListener phoneListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_scanplay);
		initView();
		manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		phoneListener = new MyPhoneStateListener(ScanActivity.this, mediaPlay,
				mediaPlayer_bg);
		manager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		new loadVoice().execute();
	}

	class loadVoice extends AsyncTask<String, Void, File> {
		@Override
		protected void onPreExecute() {
			pd.show();
		}

		@Override
		protected File doInBackground(String... params) {
			// Every voice code is saved to the same abc.mp3, so each scan downloads its code again.
			return DownloadFiles.downloadBySingleThread(path, filePath, null);
		}

		@Override
		protected void onPostExecute(File result) {
			// If the download returns null, the dialog still closes but the players are never
			// prepared.
			pd.dismiss();
			if (result != null) {
				initData();
			}
		}
	}

	private void initView() {
		intent = getIntent();
		path = intent.getStringExtra("code");
		System.out.println("***path***" + path);
		filePath += "abc.mp3";// 文件保存在SD卡
		pd = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
		pd.setCanceledOnTouchOutside(false);
		pd.setTitle("数据加载中...");
		pd.setMessage(" ");
		// Passing flag (true) overrides the false set a few lines above, so tapping outside does
		// close the dialog.
		pd.setCanceledOnTouchOutside(flag);
		imgbtnPlay = (ImageButton) findViewById(R.id.imgbtn_play);
		ivBack = (ImageView) findViewById(R.id.back_btn);
		imgbtnPlay.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		mediaPlay = new MediaPlayer();
		mediaPlayer_bg = MediaPlayer.create(this, R.raw.bg);
		mediaPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// The background music pauses together with the voice track. The play icon and
				// flag are reset, so the next tap plays again.
				mediaPlayer_bg.pause();
				imgbtnPlay.setImageResource(R.drawable.bofang);
				flag = true;
			}
		});

	}

	private void initData() {
		try {
			// 使用MediaPlayer加载指定的声音文件。
			mediaPlay.setDataSource(filePath);
			// 准备声音
			mediaPlay.prepare();
			mediaPlayer_bg.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		if (v == ivBack) {
			if (mediaPlay.isPlaying()) {
				mediaPlay.pause();
				mediaPlayer_bg.pause();
			}
			release();
			ivBack.setImageResource(R.drawable.backtomain2);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		} else {
			if (flag) {
				imgbtnPlay.setImageResource(R.drawable.stop);
				mediaPlayer_bg.start();
				mediaPlay.start();
				flag = !flag;
			} else {
				imgbtnPlay.setImageResource(R.drawable.bofang);
				mediaPlay.pause();
				mediaPlayer_bg.pause();
				flag = !flag;
			}
		}
	}

	/**
	 * 离开时释放两个播放器，并停止监听来电
	 */
	private void release() {
		manager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		mediaPlay.release();
		mediaPlayer_bg.release();
	}

	/**
	 * 返回键释放播放器并退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both players are released and set to null here, and the call listener that holds them
		// stops listening. After this, onClick would throw if it fired.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			release();
			mediaPlay = null;
			mediaPlayer_bg = null;
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
