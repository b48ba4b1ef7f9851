// Stand-in for the social SDK (Umeng), written from the app's calls: the shake listener and the
// button it reports.
package com.umeng.socialize.sensor;

import android.hardware.SensorEvent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class UMSensor {

	public enum WhitchButton {
		BUTTON_CANCEL
	}

	public interface OnSensorListener {
		void onStart();

		void onActionComplete(SensorEvent event);

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);

		void onButtonClick(WhitchButton button);
	}
}
