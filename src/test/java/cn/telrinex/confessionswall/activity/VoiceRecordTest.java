/*
 * Exercises the recording screen and its two dialogs. It covers binding a nickname to a confession
 * password answered by the test server, and listing, editing, picking and deleting saved bindings.
 * It also records a held button press into an MP3. Bindings live in the bind_user
 * SharedPreferences: one entry per nickname mapped to its password, plus a "last" key naming the
 * current nickname. A finished dialog's result code and intent are handed back to its opener by
 * returnResult. record and boundRecorder are package-level so VoicePlayTest can reuse them; record
 * installs a static tone source that clearSource removes after each test.
 */
package cn.telrinex.confessionswall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import cn.telrinex.confessionswall.AppTestCase;
import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.util.PathUtil;

/** Binding a nickname to a confession password, the binding list, recording the voice. */
public class VoiceRecordTest extends AppTestCase {

    @After
    public void clearSource() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * Reaches the recorder through the menu's make button so the intent the menu starts is
     * checked, not built by hand.
     */
    private RecordSoundActivity openRecorder() {
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.img_make_gb).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(RecordSoundActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecordSoundActivity.class, intent).setup().get();
    }

    /**
     * Idles the main looper after the touch so work posted by it, such as toasts or started
     * activities, has run before the caller asserts.
     */
    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens and fills the bind dialog that opener started. */
    private static BindUserActivity fill(Activity opener, String name, String pwd) {
        // peek, not get, leaves the request queued so returnResult can take it later as the
        // request this dialog answers.
        ShadowActivity.IntentForResult started = shadowOf(opener).peekNextStartedActivityForResult();
        BindUserActivity dialog = Robolectric.buildActivity(BindUserActivity.class, started.intent).setup().get();
        ((EditText) dialog.findViewById(R.id.edit_user)).setText(name);
        ((EditText) dialog.findViewById(R.id.edit_gbpwd)).setText(pwd);
        return dialog;
    }

    /** Fills and sends the bind dialog; returns it once it has answered (finished when bound). */
    private static BindUserActivity bind(Activity opener, String name, String pwd) throws InterruptedException {
        BindUserActivity dialog = fill(opener, name, pwd);
        // Counting toasts before the click lets the wait end on a new validation toast even when
        // its text matches the previous one.
        int toasts = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.button_bind).performClick();
        waitFor(() -> dialog.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return dialog;
    }

    /** Hands a finished activity's result back to the activity that started it. */
    private static void returnResult(Activity opener, Activity finished) {
        // Takes the oldest queued for-result intent, so dialogs must be answered in the order they
        // were started.
        Intent request = shadowOf(opener).getNextStartedActivityForResult().intent;
        shadowOf(opener).receiveResult(request, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    private static String nickname(Activity a) {
        return ((TextView) a.findViewById(R.id.select_name)).getText().toString();
    }

    @Test
    public void bindNicknameToIssuedPasswordOnly() throws Exception {
        RecordSoundActivity record = openRecorder();
        touch(record.findViewById(R.id.voice_btn), MotionEvent.ACTION_DOWN);
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());

        touch(record.findViewById(R.id.img_bind_user), MotionEvent.ACTION_DOWN);
        assertFalse(bind(record, "", "5201314").isFinishing());
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(bind(record, "小明", "").isFinishing());
        assertEquals("告白密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(bind(record, "小明", "1111111").isFinishing());
        assertEquals("告白密码不正确", ShadowToast.getTextOfLatestToast());

        // 服务器答得慢时对话框不等它，答复到了才绑定
        BindUserActivity dialog = fill(record, "小明", "5201314");
        // Clicking while this thread holds the server object's lock shows that the click returns
        // and the dialog stays open without an answer; it finishes only after the lock is let go.
        synchronized (server) {
            dialog.findViewById(R.id.button_bind).performClick();
            assertFalse(dialog.isFinishing());
        }
        waitFor(dialog::isFinishing);
        // A successful bind stores the nickname mapped to its password and names it under "last",
        // which the recorder reads as its current nickname.
        SharedPreferences prefs = record.getSharedPreferences("bind_user", Context.MODE_PRIVATE);
        assertEquals("5201314", prefs.getString("小明", null));
        assertEquals("小明", prefs.getString("last", null));
        returnResult(record, dialog);
        assertEquals("小明", nickname(record));
        assertEquals(View.VISIBLE, record.findViewById(R.id.img_xiala).getVisibility());
    }

    @Test
    public void listEditsPicksAndDeletesBindings() throws Exception {
        // Seeds one binding before the recorder opens, so it starts with that nickname selected.
        app.getSharedPreferences("bind_user", Context.MODE_PRIVATE).edit()
                .putString("小明", "5201314").putString("last", "小明").commit();
        RecordSoundActivity record = openRecorder();
        assertEquals("小明", nickname(record));

        touch(record.findViewById(R.id.img_xiala), MotionEvent.ACTION_DOWN);
        ListUserActivity list = Robolectric.buildActivity(ListUserActivity.class,
                shadowOf(record).peekNextStartedActivityForResult().intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_user);
        // populateItems lays out the adapter's rows so that getChildAt returns real row views.
        shadowOf(rows).populateItems();
        assertEquals(1, rows.getCount());
        // 修改：改名后该行刷新
        rows.getChildAt(0).findViewById(R.id.layout_alter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BindUserActivity dialog = bind(list, "阿明", "5201314");
        // The bind dialog opened from the list answers with result code 10004, and handing it back
        // makes the list show the renamed row.
        assertEquals(10004, shadowOf(dialog).getResultCode());
        returnResult(list, dialog);
        shadowOf(rows).populateItems();
        assertEquals("阿明", ((TextView) rows.getChildAt(0).findViewById(R.id.edit_user)).getText().toString());
        // 选中一行：昵称换成它
        shadowOf(rows).performItemClick(0);
        // Picking a row finishes the list with a result from which the recorder takes its new
        // nickname.
        returnResult(record, list);
        assertEquals("阿明", nickname(record));

        // 删除最后一个绑定：昵称清空
        touch(record.findViewById(R.id.img_xiala), MotionEvent.ACTION_DOWN);
        list = Robolectric.buildActivity(ListUserActivity.class,
                shadowOf(record).peekNextStartedActivityForResult().intent).setup().get();
        rows = (ListView) list.findViewById(R.id.list_user);
        shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.layout_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete answers with result code 10005 and removes the preference at once, before the
        // recorder receives the result.
        assertEquals(10005, shadowOf(list).getResultCode());
        assertNull(app.getSharedPreferences("bind_user", Context.MODE_PRIVATE).getString("阿明", null));
        returnResult(record, list);
        // With no binding left, the nickname clears and the drop-down arrow hides.
        assertEquals("", nickname(record));
        assertEquals(View.GONE, record.findViewById(R.id.img_xiala).getVisibility());
    }

    @Test
    public void deleteOnAScrolledRowRemovesThatRowsBinding() {
        SharedPreferences prefs = app.getSharedPreferences("bind_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Twenty bindings, 友00 to 友19 with passwords 5200 to 5219, enough that the list scrolls.
        for (int i = 0; i < 20; i++) {
            editor.putString(String.format("友%02d", i), String.valueOf(5200 + i));
        }
        editor.commit();
        ListView rows = (ListView) Robolectric.buildActivity(ListUserActivity.class).setup().get()
                .findViewById(R.id.list_user);
        // After a scroll, row views are recycled, so the last visible row's delete must remove the
        // name that row shows now.
        rows.scrollListBy(rows.getHeight()); // as a finger drags it up by one screen
        shadowOf(Looper.getMainLooper()).idle();
        View last = rows.getChildAt(rows.getChildCount() - 1);
        String name = ((TextView) last.findViewById(R.id.edit_user)).getText().toString();
        last.findViewById(R.id.layout_delete).performClick();
        assertFalse(name, prefs.contains(name));
        // Exactly one of the 20 entries is gone; no "last" key was written in this test.
        assertEquals(19, prefs.getAll().size());
    }

    /** Holds the record button of a recorder bound to 小明/5201314 for holdMs, fed a 440 Hz tone. */
    static Intent record(RecordSoundActivity record, long holdMs) throws InterruptedException {
        // Reports 50000 free blocks on external storage so the recorder's space check passes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            private int sample;

            @Override
            public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
                // Fills len bytes with 16-bit little-endian samples of a 440 Hz sine at 8000
                // samples a second, amplitude 8000. i + 1 < len leaves an odd trailing byte
                // untouched, and sample carries across reads so the wave stays continuous.
                for (int i = 0; i + 1 < len; i += 2, sample++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
                    buf[off + i] = (byte) s;
                    buf[off + i + 1] = (byte) (s >> 8);
                }
                try {
                    // At 16000 bytes a second, that is 16 bytes per ms, e.g. a 3200-byte read
                    // sleeps 200 ms.
                    Thread.sleep(len / 16); // 8000 samples of 2 bytes a second, as a microphone gives them
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return len;
            }
        });
        View button = record.findViewById(R.id.voice_btn);
        touch(button, MotionEvent.ACTION_DOWN);
        // Keeps idling the main looper while the button is held, so the recorder's ticks and
        // posted work run in real time.
        long end = System.currentTimeMillis() + holdMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        touch(button, MotionEvent.ACTION_UP);
        // Null when the recorder started nothing, as after a too-short press.
        return shadowOf(record).getNextStartedActivity();
    }

    /**
     * Seeds a bound nickname as "last" so the record button is accepted, then builds the recorder
     * directly.
     */
    static RecordSoundActivity boundRecorder(Context app) {
        app.getSharedPreferences("bind_user", Context.MODE_PRIVATE).edit()
                .putString("小明", "5201314").putString("last", "小明").commit();
        return Robolectric.buildActivity(RecordSoundActivity.class).setup().get();
    }

    @Test
    public void holdingTwoSecondsRecordsMp3AndOpensPlayer() throws Exception {
        RecordSoundActivity record = boundRecorder(app);
        // Zero free and available blocks make the press fail with the low-space toast; the up
        // event then releases the button before the real recording.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
        touch(record.findViewById(R.id.voice_btn), MotionEvent.ACTION_DOWN);
        waitFor(() -> "空间不足".equals(ShadowToast.getTextOfLatestToast()));
        touch(record.findViewById(R.id.voice_btn), MotionEvent.ACTION_UP);

        // 2100 ms clears the one-second minimum with margin.
        Intent play = record(record, 2100);
        assertEquals(RecordPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("LOVE5201314.mp3", play.getStringExtra("code"));
        byte[] mp3 = Files.readAllBytes(new File(PathUtil.getVoicePath(), "LOVE5201314.mp3").toPath());
        // MPEG 2.5 layer III, 8 kHz, 32 kbit/s: frames of 288 bytes, each opening with the sync bits
        assertTrue("size " + mp3.length, mp3.length > 4000 && mp3.length < 14000);
        // Steps one whole frame at a time, so a wrong frame size or a frame missing its 11 sync
        // bits fails. frame + 1 < mp3.length also covers a trailing partial frame.
        for (int frame = 0; frame + 1 < mp3.length; frame += 288) {
            assertEquals(0xFF, mp3[frame] & 0xFF);
            assertEquals(0xE0, mp3[frame + 1] & 0xE0);
        }
        // 按下不到一秒
        assertNull(record(record, 0));
        // A zero-length hold starts no player and shows the too-short toast.
        assertEquals("录音时间太短，请重录", ShadowToast.getTextOfLatestToast());

        // 按满一分钟：时间到时停下，松开后照样去试听
        View button = record.findViewById(R.id.voice_btn);
        touch(button, MotionEvent.ACTION_DOWN);
        // Setting the private tick counter skips a real minute of waiting; the reflection fails if
        // mlCount is renamed.
        Field count = RecordSoundActivity.class.getDeclaredField("mlCount");
        count.setAccessible(true);
        count.setLong(record, 610); // 61 s of 100 ms ticks
        // The recorder stops by itself once past the limit, and the later up event still opens the
        // player.
        waitFor(() -> "亲,时间到了".equals(ShadowToast.getTextOfLatestToast()));
        touch(button, MotionEvent.ACTION_UP);
        play = shadowOf(record).getNextStartedActivity();
        assertEquals(RecordPlayActivity.class.getName(), play.getComponent().getClassName());
    }

    @Test
    public void formatCodeTurnsLastFourDigitsIntoLetters() {
        // The last four digits become letters and earlier digits stay, with LOVE prefixed: 5201314
        // keeps 520 and its 1314 becomes GACA, and 0789 becomes DFJE.
        assertEquals("LOVE520GACA", RecordSoundActivity.FormatCode("5201314"));
        assertEquals("LOVEDFJE", RecordSoundActivity.FormatCode("0789"));
    }
}
