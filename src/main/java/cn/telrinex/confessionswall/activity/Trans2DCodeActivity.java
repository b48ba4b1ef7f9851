/*
 * Shows a code taken from the launching intent, copies it to the clipboard on touch and encodes it
 * once as a 2D-code bitmap when the screen is built. The code and bitmap fields carry that work
 * from init into onClick. Pressing OK writes the bitmap as a PNG, starts two uploads keyed by the
 * code (a voice file and that PNG), then opens a purchase page. Back closes the screen with a
 * slide animation.
 */
package cn.telrinex.confessionswall.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.thread.UploadTask;
import cn.telrinex.confessionswall.util.ImageUtil;
import cn.telrinex.confessionswall.util.PathUtil;
import cn.telrinex.confessionswall.util.SDCardUtils;
import cn.telrinex.confessionswall.util.ToastUtil;
import cn.telrinex.confessionswall.util.Trans2DCodeUtil;

import java.io.IOException;

/**
 * 将要表白的图片和语音文件上传到云端
 * 将告白密码生成二维码
 *并为用户提供跳转到购买的页面。
 *
 */
public class Trans2DCodeActivity extends Activity implements View.OnClickListener {

	private Button btnOk;
	private ImageView imgbtnBack;
	private TextView tvMark;

	/**
	 * Set in init from the "code" extra and then used for the copied text, the bitmap and every
	 * file name and upload in onClick; getStringExtra gives null when the extra is missing.
	 */
	String code = "";
	private TextView tvCode;
	/**
	 * Built once in init, so each OK press writes the same image again.
	 */
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.translate_voice);
		init();
	}

	private void init() {
		// 设置提示文字颜色处理
		tvMark = (TextView) findViewById(R.id.tv_mark);
		String src = "2.请拍下礼物后<font color=red>务必</font>将<font color=red>告白密码</font>在备注栏<font color=red>留言</font>告诉我们";
		// Html.fromHtml turns the font tags into colored spans, so only the marked words show in
		// red.
		tvMark.setText(Html.fromHtml(src));
		code = getIntent().getStringExtra("code");
		// 复制到剪贴板
		tvCode = (TextView) findViewById(R.id.txt_Code);
		tvCode.setText(code);
		// Returning false lets the touch go on to the view. A touch copies the code and shows the
		// toast once, when the finger goes down.
		tvCode.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					return false;
				}
				ClipboardManager clipboard =(ClipboardManager)
	                    Trans2DCodeActivity.this.getSystemService(
	                    		Context.CLIPBOARD_SERVICE);
				clipboard.setText(code);
				ToastUtil.showToast("复制成功", Toast.LENGTH_SHORT);
				return false;
			}
		});
		// Encoding here, before any click can happen, ensures the bitmap exists when onClick saves
		// it.
		bitmap = Trans2DCodeUtil.create2DCode(code); // 2D码编码

		btnOk = (Button) findViewById(R.id.ok_btn);
		imgbtnBack = (ImageView) findViewById(R.id.back_btn);
		btnOk.setOnClickListener(this);
		imgbtnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == imgbtnBack) {
			imgbtnBack.setImageResource(R.drawable.backtomain2);
			finish();
			// Called right after finish so the slide animation replaces the default exit
			// transition.
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		} else if (v == btnOk) {

			// 上传音乐图片文件
			String path_voice = PathUtil.getVoicePath() + "/" + code + ".mp3";
			// Same path that bitmap2PNGfile writes below, so the image upload sends the file just
			// saved.
			String path_pic = PathUtil.getTDCodePath() + "/" + code + ".png";
			SDCardUtils.deleteSDFile(PathUtil.getCacheImagePath(), "");
			// 将生成的图片的bitmap数据存储为文件
			try {
				ImageUtil.bitmap2PNGfile(bitmap, PathUtil.getTDCodePath() + "/" + code + ".png");
			} catch (IOException e) {
				// A failed write is only logged; the uploads and the browser launch still go
				// ahead.
				e.printStackTrace();
			}
			// 从本地路径的文件上传到云端
			new UploadTask().execute(new String[] { path_voice, "PSound", code });
			// Each task gets the local path, a kind label and the code.
			new UploadTask().execute(new String[] { path_pic, "Image", code });
			// 在浏览器中打开购买页面
			Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri
                    .parse("http://store.example");
            intent.setData(content_url);
            // The stock browser is asked first; a device without it opens the page in any app
            // that shows web pages.
            intent.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent.setComponent(null);
                startActivity(intent);
            }
		}
	}


}
