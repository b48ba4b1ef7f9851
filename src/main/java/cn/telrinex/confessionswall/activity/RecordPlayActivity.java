/*
 * Plays back the recording named by the "code" extra from PathUtil.getVoicePath() and shows its
 * length. It offers three exits: back, delete and return, or continue to Trans2DCodeActivity with
 * the file's code. One MediaPlayer is created in onCreate. The delete button releases it early and
 * sets it to null, so onDestroy does not release it a second time.
 */
package cn.telrinex.confessionswall.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.util.PathUtil;
import cn.telrinex.confessionswall.util.SDCardUtils;

/**
 * 试听录好的语音：播放/暂停、删除重录、生成告白二维码
 */
public class RecordPlayActivity extends Activity implements View.OnClickListener {
	private Button imgBack;
	/** 语音时长 */
	private TextView tvTime;
	/** 播放按钮 */
	private Button voiceCircle;
	private Button deleteBtn;
	private Button translateBtn;
	private MediaPlayer mediaPlayer;
	/** 录音文件名，如LOVE1234.mp3 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_voice);
		code = getIntent().getStringExtra("code");
		imgBack = (Button) findViewById(R.id.img_back);
		tvTime = (TextView) findViewById(R.id.timer_tv);
		voiceCircle = (Button) findViewById(R.id.voice_circle);
		deleteBtn = (Button) findViewById(R.id.delete_btn);
		translateBtn = (Button) findViewById(R.id.translate_btn);
		imgBack.setOnClickListener(this);
		voiceCircle.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		translateBtn.setOnClickListener(this);
		initPlayer();
	}

	/**
	 * 加载录音文件并显示时长
	 */
	private void initPlayer() {
		// Prepared synchronously on the main thread. If the file is missing or unreadable, the
		// exception is only printed and the time text keeps its layout value.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				voiceCircle.setText("播放");
			}
		});
		try {
			mediaPlayer.setDataSource(PathUtil.getVoicePath() + "/" + code);
			mediaPlayer.prepare();
			// Converts milliseconds to whole seconds, then to minutes and seconds: 75400 ms gives
			// 75 s, which shows as "01:15".
			int n = mediaPlayer.getDuration() / 1000;
			tvTime.setText(String.format("%1$02d:%2$02d", n / 60, n % 60));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		} else if (v == voiceCircle) {
			// One button toggles play and pause; the completion listener resets its label when the
			// track ends.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				voiceCircle.setText("播放");
			} else {
				mediaPlayer.start();
				voiceCircle.setText("暂停");
			}
		} else if (v == deleteBtn) {
			// 删除录音，回到录音界面重录
			mediaPlayer.release();
			mediaPlayer = null;
			SDCardUtils.deleteSDFile(PathUtil.getVoicePath() + "/", code);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		} else if (v == translateBtn) {
			// Paused first so the audio stops while the code screen is shown.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				voiceCircle.setText("播放");
			}
			// Trans2DCodeActivity在告白码后加".mp3"得到录音文件，所以去掉文件名的后缀
			String voiceCode = code.endsWith(".mp3") ? code.substring(0, code.length() - 4) : code;
			// For "abc.mp3" voiceCode is "abc"; a name without the suffix is passed unchanged.
			Intent intent = new Intent(this, Trans2DCodeActivity.class);
			intent.putExtra("code", voiceCode);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
