package cn.telrinex.confessionswall;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.robolectric.Shadows;

import cn.telrinex.confessionswall.util.DateUtil;

/** A finger and a screen for the day pages: touches go in through the window, frames are drawn. */
final class Pages {
    private Pages() {
    }

    /** The page on screen: the pager's child that starts where the pager is scrolled to. */
    static View current(Activity a) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A settled pager scrolls exactly to one child's left edge; in mid-scroll no child
            // matches and this throws.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The date the page shows, e.g. "2026 12月 12 星期六". */
    static String date(View page) {
        return text(page, R.id.year) + " " + text(page, R.id.month) + " " + text(page, R.id.day) + " "
                + text(page, R.id.week);
    }

    static String date(Calendar c) {
        return DateUtil.getYear(c) + " " + DateUtil.getMonth(c) + " " + DateUtil.getDay(c) + " " + DateUtil.getWeek(c);
    }

    static Calendar daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_YEAR crosses month and year ends.
        c.add(Calendar.DAY_OF_YEAR, -n);
        return c;
    }

    /** Presses and lifts a finger on the view, at fraction fx of its width. */
    static void tap(Activity a, View v, float fx) {
        assertNotNull(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates, as the decor view expects; e.g. fx 0.75 on a 200-wide view at x 40
        // gives 190.
        float x = at[0] + v.getWidth() * fx;
        float y = at[1] + v.getHeight() / 2f;
        // Down and up at one point with a single step make a tap, not a move.
        stroke(a, x, y, x, y, 1);
        settle(a);
    }

    /** Moves a finger quickly across the window, then lets the screen settle. */
    static void swipe(Activity a, float x0, float y0, float x1, float y1) {
        // Five steps 10 ms apart are fast enough to count as a fling.
        stroke(a, x0, y0, x1, y1, 5);
        settle(a);
    }

    private static void stroke(Activity a, float x0, float y0, float x1, float y1, int moves) {
        View decor = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Every event shares the down time t, and event times grow 10 ms per step so a velocity
        // can be measured.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i < moves; i++) {
            // Step i of moves lies i/moves of the way along the line.
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + moves * 10, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** About a second of frames: delayed work runs and the window is drawn (pager scrolls move on a draw). */
    static void settle(Activity a) {
        // The pixels drawn are never read; drawing only drives pending pager scrolls.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int k = 0; k < 60; k++) {
            // 60 frames of 16 ms, about one second.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            a.getWindow().getDecorView().draw(canvas);
        }
    }
}
