/*
 * Tests ViewPagerNewActivity opened with the intent that WelcomeActivity starts once it finishes.
 * The helpers send real touch events into the view tree, find pages by their date texts, and
 * complete LoadingDialogActivity round trips. In those round trips the wall starts the dialog for
 * a result, with code 1 for a theme image, 2 for a past day's confessions and 4 for today's.
 * AsyncTasks wait in TASKS until a dialog exists, and the dialog's result code is fed back to the
 * wall. Covered are themes, card paging, likes, comments, publishing, the menu, shake
 * registration, back-press exit and Volley thread cleanup.
 */
package cn.telrinex.confessionswall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.telrinex.confessionswall.AppTestCase;
import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.bean.AppTheme;
import cn.telrinex.confessionswall.controller.NewConfessionController;
import cn.telrinex.confessionswall.db.DBHelp;
import cn.telrinex.confessionswall.thread.NewLoadGaoBaiAsyncTask;
import cn.telrinex.confessionswall.util.ConfessionApplication;
import cn.telrinex.confessionswall.util.DateUtil;
import cn.telrinex.confessionswall.util.HTTPUtil;
import cn.telrinex.confessionswall.util.SDCardUtils;
import cn.telrinex.confessionswall.util.ViewpagerUtil;
import cn.telrinex.confessionswall.util.VolleyUtil;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sensor.controller.UMShakeService;

/** The main wall (ViewPagerNewActivity) as a user opens it from the welcome screen. */
public class MainWallTest extends AppTestCase {
    /** AsyncTasks (theme image downloads) held back until a test lets them run. */
    static final List<Runnable> TASKS = new ArrayList<Runnable>();

    /**
     * Returns the controller already set up, so a test can still pause or resume the wall; get()
     * gives the activity.
     */
    static ActivityController<ViewPagerNewActivity> open() throws InterruptedException {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen finishes only after its own background work, so the test waits for
        // it.
        waitFor(welcome::isFinishing);
        // no theme image on the device yet (THEME_PATH is kept for the JVM's life)
        SDCardUtils.deleteSDFile(ConfessionApplication.THEME_PATH, "");
        // Clearing first keeps tasks left by earlier tests from being run by closeDialog.
        TASKS.clear();
        // From here on, every executed AsyncTask is queued instead of run. This has to happen
        // before the wall's setup, which starts the theme image download.
        ShadowPausedAsyncTask.overrideExecutor(TASKS::add);
        // a touch screen: windows in touch mode, where a tap gives no focus
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // The wall receives exactly the intent the welcome screen started, with the same extras it
        // has in the app.
        return Robolectric.buildActivity(ViewPagerNewActivity.class,
                shadowOf(welcome).getNextStartedActivityForResult().intent).setup();
    }

    /** Opens the wall and leaves today's theme image download aside. */
    static ViewPagerNewActivity openWall() throws InterruptedException {
        ViewPagerNewActivity a = open().get();
        skipImage(a);
        return a;
    }

    /**
     * Asserts that the wall started the theme-image dialog (request 1) and consumes that
     * started-activity entry. It then drops the queued download, so it never runs and no image is
     * written.
     */
    static void skipImage(ViewPagerNewActivity a) {
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);
        TASKS.clear();
    }

    static Calendar daysAgo(int days) {
        // For example, days = 1 gives yesterday; adding to DAY_OF_YEAR rolls across month and year
        // ends.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return c;
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The pager's page of that day, checked by its date texts. */
    static View page(Activity a, int days) {
        // Only the pages the pager currently holds as children are searched, so a day whose page
        // has not been created ends in the AssertionError.
        ViewPager vp = (ViewPager) a.findViewById(R.id.viewPager);
        Calendar c = daysAgo(days);
        for (int i = 0; i < vp.getChildCount(); i++) {
            View p = vp.getChildAt(i);
            // The page is matched by day and month, and its year and weekday are then asserted as
            // well.
            if (text(p, R.id.day).equals(DateUtil.getDay(c)) && text(p, R.id.month).equals(DateUtil.getMonth(c))) {
                assertEquals(DateUtil.getYear(c), text(p, R.id.year));
                assertEquals(DateUtil.getWeek(c), text(p, R.id.week));
                return p;
            }
        }
        throw new AssertionError("no page for " + days + " days ago");
    }

    /**
     * A tap at x inside v, dispatched from its page down as the window would. The main looper is
     * not run, so a loading dialog the tap opens can be shown before any answer arrives.
     */
    static void tap(View v, float x) {
        // v must lie inside a view with the id sv_main, and the climb stops at the nearest one.
        View page = v;
        while (page.getId() != R.id.sv_main) {
            page = (View) page.getParent();
        }
        int[] p = new int[2];
        int[] at = new int[2];
        page.getLocationInWindow(p);
        v.getLocationInWindow(at);
        // The coordinates are relative to the page. For example, with the page at (0,100), v at
        // (40,300) and x = 24, px is 64 and py is 200 plus half of v's height.
        float px = at[0] - p[0] + x;
        float py = at[1] - p[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share the down time t, and the UP follows 50 ms later, short enough to count
        // as a tap rather than a long press.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
    }

    static void drag(View target, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Four MOVE events split the path evenly; for x from 20 to 300 they land at 90, 160, 230
        // and 300.
        for (int i = 1; i <= 4; i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
        // Idling 600 ms lets the pager's settle or fling animation and any started activity
        // complete.
        idleFor(600);
    }

    /** A finger from left to right across the window: the day before. */
    static void swipeToDayBefore(ViewPagerNewActivity a) {
        // A 280 px rightward drag with almost no vertical change moves the current item down by
        // one, for example from 9 to 8.
        drag(a.getWindow().getDecorView(), 20, 300, 300, 305);
    }

    static void tapCard(View page, boolean rightHalf) {
        // The face card is one of two layouts; gb_layout is preferred and gb_next_layout is used
        // when it is hidden.
        View card = page.findViewById(R.id.gb_layout);
        if (card.getVisibility() != View.VISIBLE) {
            card = page.findViewById(R.id.gb_next_layout);
        }
        // With a 400 px wide card the tap lands at x = 300 for the right half or at x = 100 for
        // the left. Right advances to the next card, and left on the first card returns to the
        // date face.
        tap(card, card.getWidth() * (rightHalf ? 3 : 1) / 4f);
        idleFor(600);
    }

    /** What the page's face shows: "date" or the visible card as "from ♡ to: text". */
    static String shown(View page) {
        if (page.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE) {
            return "date";
        }
        // The receiver label is printed before the sender, so a card reads "to ♡ from: text".
        int tv = page.findViewById(R.id.gb_layout).getVisibility() == View.VISIBLE ? R.id.gb_tv : R.id.gb_next_tv;
        return text(page, R.id.to_tv) + " ♡ " + text(page, R.id.from_tv) + ": " + text(page, tv);
    }

    /** The loading dialog the wall opened for request: open until its broadcast, its result back. */
    static void closeDialog(ViewPagerNewActivity a, int request) throws InterruptedException {
        // Consumes the next started-for-result entry, so each call pairs with exactly one dialog
        // the wall opened.
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        LoadingDialogActivity d = Robolectric.buildActivity(LoadingDialogActivity.class, started.intent).setup().get();
        // The held tasks run only after the dialog exists, so the broadcast they lead to finds it
        // open.
        for (Runnable task : TASKS) {
            task.run();
        }
        TASKS.clear();
        waitFor(d::isFinishing);
        // The dialog's own result code goes back to the wall with no data, as if it had closed on
        // a real device.
        shadowOf(a).receiveResult(started.intent, shadowOf(d).getResultCode(), null);
        idleFor(600);
    }

    @Test
    public void pagesShowTheLastTenDaysWithTheirThemes() throws Exception {
        ViewPagerNewActivity a = open().get();
        ViewPager vp = (ViewPager) a.findViewById(R.id.viewPager);
        // Ten pages cover today and the nine days before it, with today last at index 9.
        assertEquals(10, vp.getAdapter().getCount());
        assertEquals(9, vp.getCurrentItem());
        View today = page(a, 0);
        // today's image is not on the device: downloaded behind the loading dialog, then shown
        closeDialog(a, 1);
        // The downloaded image is named theme-yyyyMMdd.png under THEME_PATH.
        String image = ConfessionApplication.THEME_PATH + "theme-" + DateUtil.formate2Str(daysAgo(0).getTime(), "yyyyMMdd") + ".png";
        assertTrue(new File(image).isFile());
        ImageView theme = (ImageView) today.findViewById(R.id.theme_layout);
        // The bitmap's source path ties the shown image to the file that was just downloaded.
        assertEquals(image, shadowOf(((BitmapDrawable) theme.getDrawable()).getBitmap()).getCreatedFromPath());

        swipeToDayBefore(a);
        assertEquals(8, vp.getCurrentItem());
        View yesterday = page(a, 1);
        AppTheme day = ConfessionApplication.dbManager.getThemeByDate(daysAgo(1));
        assertEquals(day.getFlogWordCN(), text(yesterday, R.id.sentence_tv));
        assertEquals(day.getFlogWordUS(), text(yesterday, R.id.english_sentence));
        // The date face's background is the stored theme's hex colour.
        assertEquals(Color.parseColor(day.getColor()),
                ((ColorDrawable) yesterday.findViewById(R.id.content_layout).getBackground()).getColor());
        // Yesterday has no image on the device either, so its request-1 dialog is dropped.
        skipImage(a);

        // On a past day the home icon jumps back to today.
        tap(yesterday.findViewById(R.id.imgHome), 18);
        assertEquals(9, vp.getCurrentItem());
        // back on today its image is read from the device, without a dialog
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // on today the home icon opens the personal panel
        tap(today.findViewById(R.id.imgHome), 18);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void todayWithoutAStoredThemeStillOpens() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(welcome::isFinishing);
        // the themes stored end the day before (the server has none for today yet)
        new DBHelp(app).delete("DayContent", "ID = (SELECT MAX(ID) FROM DayContent)", null);
        ViewPagerNewActivity a = Robolectric.buildActivity(ViewPagerNewActivity.class,
                shadowOf(welcome).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(9, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        page(a, 0);
        // With no theme for today there is no image to fetch, so no dialog opens.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void withoutTheServerTheWallStillOpensAndItsDialogCloses() throws Exception {
        // The server is stopped before the wall opens, so every request fails.
        server.stop();
        ViewPagerNewActivity a = open().get();
        View today = page(a, 0);
        tap(today.findViewById(R.id.right_anrrow), 24);
        // The failed fetch of today's confessions still closes its dialog, and the page keeps its
        // date face.
        closeDialog(a, 4);
        assertEquals("date", shown(today));
    }

    @Test
    public void arrowShowsTheDaysConfessionsOnCards() throws Exception {
        ViewPagerNewActivity a = openWall();
        NewConfessionController store = NewConfessionController.initDayContentControl(a);
        View today = page(a, 0);
        tap(today.findViewById(R.id.right_anrrow), 24);
        closeDialog(a, 4);
        assertEquals(3, store.getConfessionCount(ViewpagerUtil.getCurrCalendarStr()));
        // Cards run from the highest ID down: confession 5 comes first, confession 3 last, and the
        // date face follows.
        assertEquals("匿名 ♡ 三班的你: 运动会上为你加油的人是我。", shown(today));
        tapCard(today, true);
        assertEquals("Lily ♡ Tom: Thank you for the umbrella in the rain.", shown(today));
        tapCard(today, true);
        assertEquals("小明 ♡ 小红: 今天也想对你说一声早安。", shown(today));
        tapCard(today, true);
        assertEquals("date", shown(today));
        // today is always asked again; only confessions above the highest local ID are added
        tap(today.findViewById(R.id.right_anrrow), 24);
        closeDialog(a, 4);
        // Fetching today again adds nothing, so the count stays at 3 with no duplicates.
        assertEquals(3, store.getConfessionCount(ViewpagerUtil.getCurrCalendarStr()));
        assertEquals("匿名 ♡ 三班的你: 运动会上为你加油的人是我。", shown(today));

        // left on a card of today, the day before still starts at its first confession
        swipeToDayBefore(a);
        skipImage(a);
        View yesterday = page(a, 1);
        assertEquals("date", shown(yesterday));
        tap(yesterday.findViewById(R.id.right_anrrow), 24);
        // A past day's confessions are fetched under request 2.
        closeDialog(a, 2);
        String card = "阿杰 ♡ 小雨: 每天早上等你一起去上课，是我最开心的时候。";
        assertEquals(card, shown(yesterday));
        tapCard(yesterday, false);
        assertEquals("date", shown(yesterday));
        // This day's confessions are already stored, so the arrow opens no dialog and shows the
        // first card after the idle.
        tap(yesterday.findViewById(R.id.right_anrrow), 24);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        idleFor(600);
        assertEquals(card, shown(yesterday));

        // a day without confessions turns back to its date face, not to an empty card
        for (int day = 2; day <= 3; day++) {
            swipeToDayBefore(a);
            skipImage(a);
        }
        View empty = page(a, 3);
        tap(empty.findViewById(R.id.right_anrrow), 24);
        // Three days ago has no confessions, so the fetch ends on the date face.
        closeDialog(a, 2);
        assertEquals("date", shown(empty));
    }

    @Test
    public void loadTaskStoresTheConfessionsOfADate() throws Exception {
        // The dialog is built first so that it exists to be finished when the task completes.
        LoadingDialogActivity dialog = Robolectric.buildActivity(LoadingDialogActivity.class).setup().get();
        String date = DateUtil.getDateString(daysAgo(2));
        new NewLoadGaoBaiAsyncTask(app).execute(date);
        waitFor(dialog::isFinishing);
        NewConfessionController store = NewConfessionController.initDayContentControl(app);
        // Two days ago has exactly one confession on the server.
        assertEquals(1, store.getConfessionCount(date));
        assertEquals("那天在图书馆借给我的那支笔，我一直留着。", store.getBeforeConfession(0, date).getConfessionContent());
    }

    @Test
    public void twoDaysAskedAtOnceKeepTheirOwnConfessionsAndLeaveNoQueueThreads() throws Exception {
        // Volley threads already alive form the baseline for the check at the end.
        int before = volleyThreads();
        String yesterday = DateUtil.getDateString(daysAgo(1));
        String twoDaysAgo = DateUtil.getDateString(daysAgo(2));
        VolleyUtil.getConfessionByDate(yesterday);
        VolleyUtil.getConfessionByDate(twoDaysAgo);
        NewConfessionController store = NewConfessionController.initDayContentControl(app);
        // The wait lasts until both dates are stored; one for yesterday then leaves one for two
        // days ago.
        waitFor(() -> store.getConfessionCount(yesterday) + store.getConfessionCount(twoDaysAgo) == 2);
        assertEquals(1, store.getConfessionCount(yesterday));
        // 请求结束后它的队列停下，工作线程不留
        waitFor(() -> volleyThreads() <= before);
    }

    /**
     * Counts the live threads whose class is in Volley's package.
     */
    private static int volleyThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith("com.android.volley.")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void likeTogglesAndCommentOpens() throws Exception {
        ViewPagerNewActivity a = openWall();
        View today = page(a, 0);
        tap(today.findViewById(R.id.right_anrrow), 24);
        closeDialog(a, 4);
        ImageView like = (ImageView) today.findViewById(R.id.imgShare);
        // The count before any tap is the reference for both toggles.
        int count = Integer.parseInt(text(today, R.id.likeCount));
        tap(like, 16);
        assertEquals(R.drawable.like2, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals(String.valueOf(count + 1), text(today, R.id.likeCount));
        tap(like, 16);
        assertEquals(R.drawable.like1, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals(String.valueOf(count), text(today, R.id.likeCount));
        assertEquals("取消赞", ShadowToast.getTextOfLatestToast());

        tap(today.findViewById(R.id.imgZan), 16);
        // Idling 100 ms lets the comment screen's opening run.
        idleFor(100);
        // The key joins the current pager value minus one with confession 5's ID, as recorded by
        // UMSocialService.
        assertEquals("com.umeng.comment." + (ViewpagerUtil.getCurrpager() - 1) + ".5", UMSocialService.openedComment);
    }

    @Test
    public void flingDownPublishesAConfession() throws Exception {
        ViewPagerNewActivity a = openWall();
        View today = page(a, 0);
        // A 300 px downward drag with a 4 px sideways drift opens the publish screen.
        drag(a.getWindow().getDecorView(), 150, 100, 154, 400);
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PublishActivtiy.class.getName(), intent.getComponent().getClassName());
        PublishActivtiy publish = Robolectric.buildActivity(PublishActivtiy.class, intent).setup().get();
        publish.findViewById(R.id.send_img).performClick();
        assertEquals("告白内容不能为空", ShadowToast.getTextOfLatestToast());
        // An empty confession is refused, and the screen stays open.
        assertFalse(publish.isFinishing());
        ((TextView) publish.findViewById(R.id.from_et)).setText("阿明");
        ((TextView) publish.findViewById(R.id.to_et)).setText("小红");
        ((TextView) publish.findViewById(R.id.et_toPhone)).setText("13900000009");
        ((TextView) publish.findViewById(R.id.content_et)).setText("下课后一起去看海吧。");
        publish.findViewById(R.id.send_img).performClick();
        // Sending closes the screen at once, while the success toast arrives later from the
        // request.
        assertTrue(publish.isFinishing());
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // the empty one was never sent: the new confession took the next ID
        assertEquals(0, server.zan(6));
        assertEquals(-1, server.zan(7));
        // GDAY with the receiver's phone and today's date returns the new text.
        assertTrue(HTTPUtil.HttpJson("GDAY", "13900000009", ViewpagerUtil.getCurrCalendarStr()).contains("下课后一起去看海吧。"));

        tap(today.findViewById(R.id.right_anrrow), 24);
        closeDialog(a, 4);
        List<String> cards = new ArrayList<String>();
        // The loop is capped at six taps, so a card cycle that never reaches the date face fails
        // instead of hanging.
        for (int i = 0; i < 6 && !shown(today).equals("date"); i++) {
            cards.add(shown(today));
            tapCard(today, true);
        }
        // The three fixture confessions plus the new one make four cards.
        assertEquals(4, cards.size());
        assertTrue(cards.toString(), cards.contains("阿明 ♡ 小红: 下课后一起去看海吧。"));
    }

    @Test
    public void flingUpOpensTheMenu() throws Exception {
        ViewPagerNewActivity a = openWall();
        // A drag upward of the same length opens the menu.
        drag(a.getWindow().getDecorView(), 150, 400, 154, 100);
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        assertTrue(menu.findViewById(R.id.img_make_gb).isShown());
    }

    @Test
    public void backTwiceQuicklyEndsTheAppAndShakeFollowsTheScreen() throws Exception {
        ActivityController<ViewPagerNewActivity> wall = open();
        ViewPagerNewActivity a = wall.get();
        // The wall is registered with the shake service only while resumed.
        assertTrue(UMShakeService.registeredActivities.contains(a));
        wall.pause();
        assertFalse(UMShakeService.registeredActivities.contains(a));
        wall.resume();
        assertTrue(UMShakeService.registeredActivities.contains(a));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.dispatchKeyEvent(back);
        assertEquals("再按一次将退出告白墙", ShadowToast.getTextOfLatestToast());
        // Sleeping 1.6 s passes the 1.5 s window, so the next press counts as a first press and
        // only shows a toast.
        Thread.sleep(1600);
        a.dispatchKeyEvent(back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        // the second press within 1.5 s calls System.exit(0): caught here so the test JVM lives
        SecurityManager before = System.getSecurityManager();
        // This manager allows every permission and refuses only exit, turning System.exit into an
        // exception.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            a.dispatchKeyEvent(back);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored even if the assertion fails.
            System.setSecurityManager(before);
        }
        // The wall is finishing even though exit threw, so finish was called before System.exit.
        assertTrue(a.isFinishing());
    }
}
