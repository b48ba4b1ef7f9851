/*
 * Touch listener that records one like for a confession. On the first touch it swaps in the liked
 * image, adds one to the displayed count and passes the device IMEI and confession id to LCModel
 * for a background request. It then detaches itself, so later touches on the image do nothing.
 */
package cn.telrinex.confessionswall.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.model.LCModel;

public class ZanTouchListener implements OnTouchListener{
	
	private Context context;
	private String confessionId;
	private TextView txtZanNumber;
	
	public ZanTouchListener(Context context,String confessionId,TextView txtZanNumber){
		this.context = context;
		this.confessionId = confessionId;
		this.txtZanNumber = txtZanNumber;
	}
	
	@SuppressLint("NewApi") 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);    
		String imei = telephonyManager.getDeviceId();
		ImageView imgZan = (ImageView) v;
		imgZan.setImageResource(R.drawable.like2);
		// The count text must parse as an integer, or parseInt throws; for example "4" is shown as
		// "5".
		int count = Integer.parseInt(txtZanNumber.getText().toString()) + 1;
		txtZanNumber.setText(count+"");
		txtZanNumber.setVisibility(View.VISIBLE);
		LCModel.LikeConfession(imei, confessionId);
		imgZan.setOnTouchListener(null);
		// Returning false leaves the event unconsumed, so other handlers on the view still receive
		// it.
		return false;
	}
}
