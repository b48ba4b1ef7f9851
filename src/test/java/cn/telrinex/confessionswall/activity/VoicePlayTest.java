/*
 * Records a voice with VoiceRecordTest's helpers and opens RecordPlayActivity with the intent the
 * recorder started. It checks the shown duration, the play/pause label, handing the code to
 * Trans2DCodeActivity and deleting the file.
 */
package cn.telrinex.confessionswall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.telrinex.confessionswall.AppTestCase;
import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.util.PathUtil;

/** The recorded voice is played, deleted, or handed on to the QR screen by its code. */
public class VoicePlayTest extends AppTestCase {

    /**
     * ShadowAudioRecord's source provider is static, so the tone set by VoiceRecordTest.record
     * would otherwise leak into later tests.
     */
    @After
    public void clearSource() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void playsDeletesAndTranslatesTheRecording() throws Exception {
        Intent play = VoiceRecordTest.record(VoiceRecordTest.boundRecorder(app), 1500);
        File voice = new File(PathUtil.getVoicePath(), "LOVE5201314.mp3");
        // Keyed by the exact file path, so the player's duration lookup finds 2000 ms and shows
        // 00:02.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        RecordPlayActivity player = Robolectric.buildActivity(RecordPlayActivity.class, play).setup().get();
        // 时长取自该文件的媒体信息
        assertEquals("00:02", ((TextView) player.findViewById(R.id.timer_tv)).getText().toString());
        player.findViewById(R.id.voice_circle).performClick();
        assertEquals("暂停", ((TextView) player.findViewById(R.id.voice_circle)).getText().toString());

        // Translate passes the code without the .mp3 suffix and resets the label to play.
        player.findViewById(R.id.translate_btn).performClick();
        Intent qr = shadowOf(player).getNextStartedActivity();
        assertEquals(Trans2DCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("LOVE5201314", qr.getStringExtra("code"));
        assertEquals("播放", ((TextView) player.findViewById(R.id.voice_circle)).getText().toString());

        assertTrue(voice.exists());
        // Delete removes the recording from disk and then finishes the screen.
        player.findViewById(R.id.delete_btn).performClick();
        assertFalse(voice.exists());
        assertTrue(player.isFinishing());
    }
}
