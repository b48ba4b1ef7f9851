/*
 * Follows a scanned voice code from the menu to playback. upload puts a voice on the test server.
 * scan answers the scanner intent the menu starts and opens ScanActivity with the voice URL built
 * from the code. The test then checks the downloaded file, play/pause of voice and background
 * music together, pausing for a ringing call and resuming at idle, and replay after the voice
 * ends. It also checks that both players are released when leaving by the back icon or the back
 * key. player reads the private MediaPlayer fields by reflection, so the field names mediaPlay and
 * mediaPlayer_bg are part of what this test depends on.
 */
package cn.telrinex.confessionswall.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.telrinex.confessionswall.AppTestCase;
import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.util.HTTPUtil;
import cn.telrinex.confessionswall.util.PathUtil;

/** Scan a voice code in the menu, download its voice and play it with the music. */
public class ScanPlayTest extends AppTestCase {

    /** Uploads a voice under its code as Trans2DCodeActivity does; returns its bytes. */
    private static byte[] upload(String code) {
        // Sends a multipart post: the code goes in the form field fileName and the bytes go in the
        // file part PSound, so the server keeps them under that code.
        byte[] bytes = ("voice of " + code).getBytes(StandardCharsets.UTF_8);
        Bundle fields = new Bundle();
        fields.putString("fileName", code);
        Map<String, Object> files = new HashMap<String, Object>();
        files.put("PSound", new ByteArrayInputStream(bytes));
        HTTPUtil.httpsRequest("http://app.wall.example:8091/app/WebUploadVoice.aspx", "post", fields, files);
        return bytes;
    }

    /** Taps img_sao, answers as the scanner app with code, opens ScanActivity and waits for the voice. */
    private static ScanActivity scan(Activity menu, String code) throws InterruptedException {
        menu.findViewById(R.id.img_sao).performClick();
        // The menu must start the ZXing scanner by its action for a result. The scan itself is
        // skipped by handing back SCAN_RESULT directly.
        ShadowActivity.IntentForResult scanner = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.intent.getAction());
        shadowOf(menu).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        Intent play = shadowOf(menu).getNextStartedActivity();
        assertEquals("http://app.wall.example:8091/app/Voice/" + code, play.getStringExtra("code"));
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, play).setup().get();
        // ScanActivity shows a dialog while it downloads, and its closing is taken as the sign
        // that the file is in place.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return scan;
    }

    /**
     * getDeclaredField throws NoSuchFieldException if the named field does not exist, which fails
     * the test.
     */
    private static MediaPlayer player(ScanActivity scan, String field) throws Exception {
        Field f = ScanActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        return (MediaPlayer) f.get(scan);
    }

    @Test
    public void scannedCodePlaysItsVoiceWithMusicAndPausesForCalls() throws Exception {
        // Gives every data source a 5000 ms duration, so the voice ends after five seconds of
        // looper time; idleFor(6000) below relies on this.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        byte[] first = upload("LOVE5201314");
        byte[] second = upload("LOVE1314520");
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ScanActivity scan = scan(menu, "LOVE5201314");
        // Both codes download to this same abc.mp3, so the second scan overwrites the first voice
        // and the later assertion sees the new bytes.
        File abc = new File(PathUtil.getVoicePath(), "abc.mp3");
        assertArrayEquals(first, Files.readAllBytes(abc.toPath()));
        MediaPlayer voice = player(scan, "mediaPlay");
        MediaPlayer music = player(scan, "mediaPlayer_bg");
        assertEquals(DataSource.toDataSource(abc.getPath()), shadowOf(voice).getDataSource());

        // One button drives both players. The first click starts them, the second pauses both, and
        // the third starts them again for the call check.
        scan.findViewById(R.id.imgbtn_play).performClick();
        assertTrue(voice.isPlaying() && music.isPlaying());
        scan.findViewById(R.id.imgbtn_play).performClick();
        assertFalse(voice.isPlaying() || music.isPlaying());
        scan.findViewById(R.id.imgbtn_play).performClick();

        // 来电（铃声音量大于0）暂停，挂断后恢复
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Call-state changes reach ScanActivity through the shadow TelephonyManager, so pause and
        // resume are awaited rather than asserted at once.
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000001");
        waitFor(() -> !voice.isPlaying() && !music.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        waitFor(() -> voice.isPlaying() && music.isPlaying());
        // 语音播完后点一次播放就重新播放
        idleFor(6000);
        assertFalse(voice.isPlaying() || music.isPlaying());
        scan.findViewById(R.id.imgbtn_play).performClick();
        assertTrue(voice.isPlaying() && music.isPlaying());
        // 点返回图标离开也释放播放器（下面的来电碰到它就会抛出异常）
        shadowOf(voice).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        scan.findViewById(R.id.back_btn).performClick();
        // END is the state a MediaPlayer reaches after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());

        // 第二个告白码播放它自己的语音
        ScanActivity next = scan(menu, "LOVE1314520");
        assertArrayEquals(second, Files.readAllBytes(abc.toPath()));
        // 返回键释放播放器后，来电不再用到它们（已释放的播放器如真机一样抛出异常）
        MediaPlayer released = player(next, "mediaPlay");
        shadowOf(released).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // onKeyDown is called directly with KEYCODE_BACK to cover the key path rather than the
        // back icon.
        next.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With ASSERT set on the released player, any use of it by the call handling would throw
        // while idleFor runs the looper.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000001");
        idleFor(100);
    }
}
