/*
 * Builds a ConfessionBean from the form, passes it to VolleyUtil.publishConfession and closes with
 * a slide animation. Only the content is required; the names and the receiver's phone may be
 * empty. The sender's phone comes from LoginController and the time is the current time as
 * HH:mm:ss. The date and both IDs are left unset here.
 */
package cn.telrinex.confessionswall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.bean.ConfessionBean;
import cn.telrinex.confessionswall.controller.LoginController;
import cn.telrinex.confessionswall.util.DateUtil;
import cn.telrinex.confessionswall.util.ToastUtil;
import cn.telrinex.confessionswall.util.VolleyUtil;

import java.util.Date;

/**
 * 发布告白：表白人、被表白人、被表白人手机号和告白内容
 */
public class PublishActivtiy extends Activity implements View.OnClickListener {
	private EditText fromEt;
	private EditText toEt;
	private EditText etToPhone;
	private EditText contentEt;
	private Button sendImg;
	private Button imgBackToMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_confession);
		fromEt = (EditText) findViewById(R.id.from_et);
		toEt = (EditText) findViewById(R.id.to_et);
		etToPhone = (EditText) findViewById(R.id.et_toPhone);
		contentEt = (EditText) findViewById(R.id.content_et);
		sendImg = (Button) findViewById(R.id.send_img);
		imgBackToMain = (Button) findViewById(R.id.imgBackToMain);
		sendImg.setOnClickListener(this);
		imgBackToMain.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == imgBackToMain) {
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		} else if (v == sendImg) {
			String content = contentEt.getText().toString().trim();
			// Checked after trimming, so text made only of spaces is refused and nothing is sent.
			if (content.equals("")) {
				ToastUtil.showToast("告白内容不能为空", Toast.LENGTH_SHORT);
				return;
			}
			ConfessionBean confession = new ConfessionBean();
			confession.setPublishUserName(fromEt.getText().toString().trim());
			confession.setReceiveUserName(toEt.getText().toString().trim());
			confession.setToPhone(etToPhone.getText().toString().trim());
			confession.setConfessionContent(content);
			// Only the time of day is set here, using the HH:mm:ss pattern.
			confession.setConfessionTime(DateUtil.formate2Str(new Date(), "HH:mm:ss"));
			// 表白人手机号为本机登录的号码，未登录时为空
			confession.setFromPhone(LoginController.initDayContentControl(this).getPhone());
			VolleyUtil.publishConfession(confession);
			// The screen closes right after the call; this code checks no result from the publish.
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}
}
