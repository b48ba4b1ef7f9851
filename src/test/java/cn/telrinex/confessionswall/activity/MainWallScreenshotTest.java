/*
 * Opens the wall through MainWallTest's helpers and holds a finger on today's page long enough to
 * count as a long press. It then checks the intent the wall starts, the PNG file written under
 * DCIM/Camera, and the ScreenshotActivity that shows that image and closes itself. Native graphics
 * mode makes drawing produce real pixels, so a real PNG is encoded.
 */
package cn.telrinex.confessionswall.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.telrinex.confessionswall.AppTestCase;
import cn.telrinex.confessionswall.R;

/** A long press on the main wall saves the screen as a PNG and shows it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainWallScreenshotTest extends AppTestCase {

    @Test
    public void longPressSavesTheScreenAndShowsIt() throws Exception {
        ViewPagerNewActivity a = MainWallTest.openWall();
        View today = MainWallTest.page(a, 0);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and idling 1000 ms lets the long-press timeout fire without
        // any ACTION_UP.
        today.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
        idleFor(1000);

        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        // Resolving through the package manager checks the target whether the intent names its
        // component or not.
        assertEquals(ScreenshotActivity.class.getName(),
                app.getPackageManager().resolveActivity(shot, 0).activityInfo.name);
        String path = shot.getStringExtra("imgPath");
        assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/DCIM/Camera/"));
        byte[] png = Files.readAllBytes(Paths.get(path));
        // The first four bytes must be the PNG signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));

        ScreenshotActivity screen = Robolectric.buildActivity(ScreenshotActivity.class, shot).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_screen)).getDrawable()).getBitmap();
        // The shown bitmap has the decor view's size, so the whole window was captured.
        assertEquals(a.getWindow().getDecorView().getWidth(), shown.getWidth());
        assertEquals(a.getWindow().getDecorView().getHeight(), shown.getHeight());
        assertEquals("截屏成功，已保存到相册！", ShadowToast.getTextOfLatestToast());
        // The screen is still open at 900 ms and finishing by 1100 ms, so it closes itself between
        // those two times.
        idleFor(900);
        assertFalse(screen.isFinishing());
        idleFor(200);
        assertTrue(screen.isFinishing());
    }
}
