/*
 * Pauses one required player and an optional background player while a call is ringing or active,
 * then restarts both when the phone goes idle. mResumeAfterCall is OR-ed at each pause, so a flag
 * set while ringing survives OFFHOOK. Example: music plays and the ring volume is 5, so RINGING
 * sets the flag to true and pauses. OFFHOOK sees isPlaying false but keeps true, and IDLE restarts
 * both players and clears the flag.
 */
package cn.telrinex.confessionswall.listener;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 来电控制音乐播放
 *
 */

public class MyPhoneStateListener extends PhoneStateListener {
	// 来电是否暂停播放
	private boolean mResumeAfterCall = false;
	
	private Context context;
	private MediaPlayer mediaPlayer;
	private MediaPlayer mediaPlayerBg;
	
	/**
	 * Leaves mediaPlayerBg null; every use of it is null-checked, while mediaPlayer must not be
	 * null.
	 */
	public MyPhoneStateListener(Context context, MediaPlayer mediaPlayer) {
		this.context = context;
		this.mediaPlayer = mediaPlayer;
	}
	
	public MyPhoneStateListener(Context context, MediaPlayer mediaPlayer,
			MediaPlayer mediaPlayerBg) {
		this(context, mediaPlayer);
		this.mediaPlayerBg = mediaPlayerBg;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			System.out.println("------手机空闲起来了--------");
			if(mResumeAfterCall) {
				if(mediaPlayerBg != null) {
					mediaPlayerBg.start();
				}
				mediaPlayer.start();
				mResumeAfterCall = false;
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			System.out.println("------ 手机铃声响了，来电号码:"
					+ incomingNumber);
			// 铃声音量大于0时暂停播放，并记录是否需要在通话结束后恢复
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			int ringvolume = audioManager
					.getStreamVolume(AudioManager.STREAM_RING);
			// At ring volume 0 the music keeps playing through the ringing and is paused only once
			// the call is answered.
			if (ringvolume > 0) {
				mResumeAfterCall = (mediaPlayer.isPlaying() || mResumeAfterCall);
				mediaPlayer.pause();
				if(mediaPlayerBg != null) {
					mediaPlayerBg.pause();
				}
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			System.out.println("------ 电话被挂起了---------");
			mResumeAfterCall = (mediaPlayer.isPlaying() || mResumeAfterCall);
			mediaPlayer.pause();
			if(mediaPlayerBg != null) {
				mediaPlayerBg.pause();
			}
			break;
		}

	}	
	
}
