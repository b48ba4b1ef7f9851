/*
 * Records a voice message for a bound nickname into an MP3 file while the record button is held,
 * then opens playback with that file name. Nickname-to-ID bindings come from the "bind_user"
 * preferences, where the key "last" holds the nickname to prefill. A press starts a 100 ms Timer
 * whose ticks go through the main-thread Handler to advance mlCount and the on-screen clock.
 * Releasing the button or leaving the screen cancels the timer and stops the recorder, and
 * recording is capped at about one minute. FormatCode is a separate static helper that turns a
 * code ending in four digits into a "LOVE"-prefixed string through the PW table.
 */
package cn.telrinex.confessionswall.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.util.PathUtil;
import cn.telrinex.confessionswall.util.SDCardUtils;
import cn.telrinex.confessionswall.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 1.绑定用户 2.录音 3.查看试听
 */
public class RecordSoundActivity extends Activity implements View.OnTouchListener {
	/**
	 * FormatCode uses each of the last four digits as an index into this ten-character table, so
	 * each digit 0–9 picks one position.
	 */
	private static final String PW = "EABCGHIJFD";// 编码替换表
	/** 用户昵称输入框 */
	private EditText userName;
	/** 绑定用户图标 */
	private ImageView imgBindUser;
	/** 录音按钮 */
	private ImageButton btnVoice;
	/** 显示时间 */
	private TextView tvTime;
	/** 返回按钮 */
	private ImageView imgBack;
	/** 录音按钮 */
	private ImageView imgCircle;
	/** 用户列表 */
	private ImageView listImag;
	/** 录音动画 */
	private Animation operatingAnim;
	/**
	 * Opened in loadBoundUsers and read by initView and onResume, so loadBoundUsers must run
	 * before either.
	 */
	private SharedPreferences prefs;
	/**
	 * Free space in MB, measured on the most recent press.
	 */
	private long sdcardResidueSize;
	private MP3Recorder recorder;
	private String filename;// 录音文件名
	private String name;
	/**
	 * Elapsed time in tenths of a second, one increment per timer tick, so 25 means 2.5 s.
	 */
	private long mlCount = 0;
	/**
	 * Delay and period of the timer, in milliseconds.
	 */
	private long mlTimerUnit = 100;
	private Timer timer = null;
	private TimerTask task = null;
	/**
	 * Created in initView on the main thread, so tick and low-space messages sent from the timer
	 * thread or a worker thread are handled on the UI thread.
	 */
	private Handler handler = null;
	/**
	 * Written by both the timer thread and the low-space thread; its what value is also used to
	 * remove pending ticks.
	 */
	private Message msg = null;
	/**
	 * Set when a press starts recording, and cleared by onUpTouch and onPause.
	 */
	private boolean bIsRunningFlg = false;
	/** CODE码 */
	private String CODE = "";
	/** 取用户绑定的用户名和用户ID */
	private Map<String, String> mapUserToId = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recorded_voice);
		// Must run before initView, which reads prefs and the number of bindings.
		loadBoundUsers();// 取用户绑定的用户名和用户ID
		initView();
		// 开始录音动画
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.record);
		operatingAnim.setInterpolator(new LinearInterpolator());
	}

	/**
	 * 当前昵称未绑定时清空输入框
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The typed nickname is used as a preferences key; if no value is stored under it, the
		// nickname is not bound and is cleared.
		String pwd = prefs.getString(userName.getText().toString(), null);
		if (pwd == null) {
			userName.setText("");
		}
	}

	/**
	 * 领到用户输入的用户名和对应的用户Id
	 */
	@SuppressWarnings("unchecked")
	private void loadBoundUsers() {
		prefs = getSharedPreferences("bind_user", MODE_PRIVATE);
		// Every value is read as a String, so a non-string value would throw ClassCastException
		// when it is read.
		Map<String, String> map = (Map<String, String>) prefs.getAll();
		if (map != null) {
			// The map is cleared first so that a reload after the bindings change drops entries
			// that were removed.
			mapUserToId.clear();
			for (Map.Entry<String, String> s : map.entrySet()) {
				String str_name = s.getKey().trim();
				String str_id = s.getValue().trim();
				// "last" stores the last nickname rather than a binding, so it is skipped.
				if (!str_name.equals("last")) {
					mapUserToId.put(str_name, str_id);
				}
			}

		}
	}

	private void initView() {
		userName = (EditText) findViewById(R.id.select_name);
		// Prefills the nickname stored under "last".
		String res = prefs.getString("last", null);
		if (res != null) {
			userName.setText(res);
		}
		listImag = (ImageView) findViewById(R.id.img_xiala);
		listImag.setOnTouchListener(this);
		// The list icon is shown only when at least one binding exists.
		if (mapUserToId.size() > 0) {
			listImag.setVisibility(View.VISIBLE);
		}
		imgBindUser = (ImageView) findViewById(R.id.img_bind_user);
		imgBindUser.setOnTouchListener(this);
		btnVoice = (ImageButton) findViewById(R.id.voice_btn);
		btnVoice.setOnTouchListener(this);
		tvTime = (TextView) findViewById(R.id.timer_tv);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnTouchListener(this);
		imgCircle = (ImageView) findViewById(R.id.voice_circle);
		imgCircle.setOnTouchListener(this);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 计时1分钟
					if (((int) (mlCount / 10)) > 60) {
						// onUpTouch stops the recording and resets the counter; the count is kept,
						// so the release that follows opens the full minute for playback.
						long count = mlCount;
						onUpTouch();
						mlCount = count;
						imgCircle.setImageResource(R.drawable.static_voice);
						imgCircle.clearAnimation();
						ToastUtil.showToast("亲,时间到了", Toast.LENGTH_SHORT);
					} else {
						// Below the cap, each tick adds one: from 609 the count reaches 610, and
						// the next tick (610 / 10 = 61 > 60) ends the recording.
						mlCount++;
					}
					// Converts tenths to mm:ss; for example, mlCount 615 gives n = 61, m = 1 and k
					// = 1, so the clock reads "01:01".
					int n = (int) (mlCount / 10);
					int m = n / 60;
					int k = n % 60;
					// If formatting fails, the time falls back to unpadded m:k.
					try {
						tvTime.setText(String.format("%1$02d:%2$02d", m, k));
					} catch (Exception e) {
						tvTime.setText(m + ":" + k);
						e.printStackTrace();
						Log.e("MyTimer onCreate", "Format string error.");
					}
					break;
				case 2:
					// what 2 is sent from onDownTouch when free space is low, and the toast text
					// travels in the message's Bundle.
					String toastText = msg.getData().getString(
							"sdcardResidueSize");
					Toast.makeText(RecordSoundActivity.this,
							toastText,
							Toast.LENGTH_LONG).show();
					Log.i("ToastSzie", String.valueOf(toastText));
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	/***
	 * 优先级: [imgBack]-[imgBindUser]-[btnVoice]
	 * onTouch-返回true表示消耗掉，不调用其它绑定事件，返回false表示非消耗
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean bConsumeFlg = true;
		// Back reacts to the first event of any kind, consumes it and closes the screen.
		if (v == imgBack) {
			imgBack.setImageResource(R.drawable.backtomain2);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		} else if (v == imgBindUser) {
			Intent intent = new Intent(this, BindUserActivity.class);
			startActivityForResult(intent, 10000);
			// Not consumed; the chosen nickname comes back through onActivityResult.
			bConsumeFlg = false;
		} else if (v == listImag) {
			Intent intent = new Intent(this, ListUserActivity.class);
			startActivityForResult(intent, 10001);
			bConsumeFlg = false;
		} else {
			// Both the record button and the circle image reach this branch.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Recording needs a nickname, because initRecorder looks up its ID to build the
				// file name.
				if (userName == null || userName.getText().toString().equals("")) {

					ToastUtil.showToast("昵称不能为空！", Toast.LENGTH_SHORT);
				} else {

					imgCircle.setImageResource(R.drawable.syn_voice);
					imgCircle.startAnimation(operatingAnim);
					onDownTouch();

				}
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				// A release is ignored when the nickname is empty, matching a press that did not
				// start recording.
				if (!(userName == null || userName.getText().toString()
						.equals(""))) {
					imgCircle.setImageResource(R.drawable.static_voice);
					imgCircle.clearAnimation();
					tvTime.setText("00:00");
					// onUpTouch returns false when less than one second was counted; for example,
					// a release at mlCount 9 gives 9 / 10 = 0, and the recorder is then stopped
					// and dropped.
					if (!onUpTouch()) {
						if (recorder != null) {
							recorder.stop();
							recorder = null;
						}
						ToastUtil.showToast("录音时间太短，请重录", Toast.LENGTH_SHORT);
					} else {
						Intent intent = new Intent(this,
								RecordPlayActivity.class);
						// CODE is the file name set by initRecorder, "LOVE" + ID + ".mp3".
						intent.putExtra("code", CODE);
						startActivity(intent);
						overridePendingTransition(R.anim.left_in, R.anim.left_out);
					}
				}
			}
		}
		return bConsumeFlg;
	}

	/**
	 * 处理绑定用户和用户列表返回的结果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked: resultCode 10005 clears the nickname and hides the list, and
		// any other result with data takes its "name" and reloads the bindings.
		if (data != null) {
			if (resultCode==10005) {
				userName.setText("");
				listImag.setVisibility(View.GONE);
			} else {
				name = data.getStringExtra("name");
				userName.setText(name);
				listImag.setVisibility(View.VISIBLE);
				loadBoundUsers();
			}

		}
	}

	/**
	 * 按下时间触发事件
	 */
	void onDownTouch() {

		// Free space is measured in MB, and recording starts only above 10 MB; storage that is not
		// mounted reads as 0 and takes the low-space branch.
		sdcardResidueSize = getSDCardResidueSize();
		Log.i("size", String.valueOf(sdcardResidueSize));
		// 检测剩余空间
		if (getSDCardResidueSize() > 10) {
			// 首次触发
			if (timer == null) {
				if (task == null) {
					task = new TimerTask() {

						@Override
						public void run() {
							if (msg == null) {
								msg = new Message();
							} else {
								msg = Message.obtain();
							}
							msg.what = 1;
							handler.sendMessage(msg);
						}

					};
				}
				// Daemon timer whose first tick comes after 100 ms and then every 100 ms; each
				// tick sends what 1 to the handler.
				timer = new Timer(true);
				timer.schedule(task, mlTimerUnit, mlTimerUnit);
			}

			// A press while still running, with no release in between, cancels the timer just
			// scheduled and toggles pause on the recorder instead of starting a new recording.
			if (!bIsRunningFlg) {
				bIsRunningFlg = true;
				onRestartRecording();
			} else {
				try {
					bIsRunningFlg = false;
					task.cancel();
					task = null;
					timer.cancel();
					timer.purge();
					timer = null;
					handler.removeMessages(msg.what);
					onPauseRecording();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// The low-space toast is posted from a worker thread through the handler, so it is
			// shown on the UI thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (msg == null) {
						msg = new Message();
					} else {
						msg = Message.obtain();
					}
					msg.what = 2;
					Bundle b = new Bundle();
					b.putString("sdcardResidueSize", "空间不足");
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * 弹起时间触发时间
	 */
	boolean onUpTouch() {
		boolean bTimeSuitFlg = true;
		// 终止循环
		if (timer != null) {
			// Tick delivery is cancelled first, so no tick can advance mlCount after the stop.
			task.cancel();
			task = null;
			timer.cancel();
			timer.purge();
			timer = null;
			// 计时器首次触发前松开时msg尚未创建
			if (msg != null) {
				handler.removeMessages(msg.what);
			}
		}
		// 停止录音
		onStopRecording();
		// Counts whole seconds; fewer than 10 ticks give 0, which marks the recording as too
		// short.
		int seconds = (int) (mlCount / 10);
		// 录音时间太短
		if (seconds == 0) {
			bTimeSuitFlg = false;
		}
		// The count and the flag are reset for the next press.
		mlCount = 0;
		bIsRunningFlg = false;
		return bTimeSuitFlg;
	}

	/**
	 * 录音辅助
	 */
	private void initRecorder() {
		File voiceDir = null;
		String name = userName.getText().toString();
		// The file name is built from the bound user ID of the typed nickname.
		filename = "LOVE" + mapUserToId.get(name) + ".mp3";

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.i("RecordActivity", "File.separator" + File.separator);
			voiceDir = new File(PathUtil.getVoicePath());
			if (!voiceDir.exists()) {
				voiceDir.mkdirs();
			}
		}
		SDCardUtils.deleteSDFile(voiceDir + "/", "");
		// Captures 8000 Hz mono 16-bit PCM with the platform's minimum buffer size; the same
		// sample rate is passed to MP3Recorder.
		int minBufferSize = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.
				MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minBufferSize);

		recorder = new MP3Recorder(voiceDir + "/" + filename, 8000, audioRecord);
		// CODE keeps the bare file name for the playback screen.
		CODE = filename;
	}

	/***
	 * 获取剩余空间(MB)
	 * 
	 * @return
	 */
	private long getSDCardResidueSize() {
		long nSDTotalSize = 0;
		long nSDFreeSize = 0;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Free space is measured on external storage, where the voice file is written.
			File pathFile = Environment.getExternalStorageDirectory();
			// android.os.StatFs
			// statFs是一个os包里的StatFs类，内部包含有文件系统各种信息的类。包括读取文件的大小，多少个文件夹等等。
			StatFs sfs = new StatFs(pathFile.getPath());
			// 获取block的总数和size
			long nTotalBlocks = sfs.getBlockCount();
			// Block count and size are held in longs so their product does not overflow int; for
			// example, 2,000,000 free blocks of 4096 bytes give 8,192,000,000 bytes, and
			// /1024/1024 gives 7812 MB after integer division.
			long nBlockSize = sfs.getBlockSize();
			// 获取可用的block数
			long nAvailaBlock = sfs.getAvailableBlocks();
			// 计算出总空间和空闲空间
			nSDTotalSize = nTotalBlocks * nBlockSize / 1024 / 1024;
			Log.i("nSDTotalSize",
					String.valueOf(nSDTotalSize));
			nSDFreeSize = nAvailaBlock * nBlockSize / 1024 / 1024;
		}
		// Returns 0 when external storage is not mounted.
		return nSDFreeSize;
	}

	/**
	 * 重新录音
	 */
	private void onRestartRecording() {
		Log.i("Start Rec", "MessageManager");
		// Each start builds a new recorder and output file.
		initRecorder();
		recorder.start();
	}

	/**
	 * 停止录音
	 */
	private void onStopRecording() {
		if (recorder != null) {
			recorder.stop();
		}
	}

	/***
	 * 暂停录音 用在按下─弹起恢复间隔
	 */
	private void onPauseRecording() {
		Log.i("stop rec", "MessageManager");
		// Acts only while recording, and alternates between pause and restore on each call.
		if (recorder.isRecording()) {
			if (recorder.isPaused()) {
				recorder.restore();
			} else {
				recorder.pause();
			}
		}
	}

	/**
	 * 离开页面时停止计时和录音
	 */
	@Override
	protected void onPause() {
		// Stops the ticks and the recorder on leaving so the timer does not keep firing while the
		// screen is hidden; the count and the flag are reset as in onUpTouch.
		if (timer != null) {
			task.cancel();
			task = null;
			timer.cancel();
			timer.purge();
			timer = null;
			if (msg != null) {
				handler.removeMessages(msg.what);
			}
		}
		mlCount = 0;
		bIsRunningFlg = false;
		onStopRecording();
		super.onPause();
	}

	/**
	 * 将编码末尾4位数字按替换表倒序转换为字母，并加上LOVE前缀
	 * 
	 * @param code
	 * @return
	 */
	public static String FormatCode(String code) {
		// For the code "12345678", the loop reads 8, 7, 6 and 5 in that order and appends PW's
		// characters at those indices, giving "LOVE1234" followed by four letters; a code shorter
		// than four characters or with a non-digit among its last four throws.
		String codeStr = "";
		for (int i = 1; i < 5; i++) {
			char n = code.charAt(code.length() - i);
			char letter = PW.charAt(Integer.parseInt(String.valueOf(n)));
			codeStr += letter;
		}
		// The prefix keeps every character except the last four.
		return "LOVE" + code.substring(0, code.length() - 4) + codeStr;
	}
}
