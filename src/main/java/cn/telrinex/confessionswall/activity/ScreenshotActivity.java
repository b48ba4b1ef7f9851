/*
 * Shows the image whose file path arrives in the "imgPath" extra, then closes itself. When the
 * file decodes, onStart shows a toast and, after 1000 ms, sends a message that makes the handler
 * finish the activity. If decoding gives null, nothing is shown and the screen stays open.
 */
package cn.telrinex.confessionswall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.util.ToastUtil;

/**
 * 功能：截图
 */
public class ScreenshotActivity extends Activity {
	// 控件
	private ImageView img;
	private Bitmap bitmap;
	// 缓存
	private Drawable drawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_shot);
		img = (ImageView) findViewById(R.id.img_screen);
		String picPath = getIntent().getStringExtra("imgPath");
		bitmap = BitmapFactory.decodeFile(picPath);
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
		}

	}

	/**
	 * 显示截图成功提示，1秒后关闭
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the delay is scheduled again each time the activity becomes
		// visible.
		if (bitmap != null) {
			ToastUtil.showToast("截屏成功，已保存到相册！", Toast.LENGTH_LONG);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					handler.sendMessage(msg);
				}
			}, 1000);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Any message finishes the activity.
		public void handleMessage(Message msg) {
			finish();
		};
	};
}
