/*
 * Signs in through LoginActivity and opens "my wall". It then checks the confessions stored in the
 * local MyGBQ table and how ViewPagerActivity pages and shows them. For a number with confessions,
 * only today can be shown and the cards come from the local rows. After those rows are deleted,
 * the arrow fetches them from the server again. Without a number, or with one that has no
 * confessions, GBQ_STATE stays false and nothing is stored.
 */
package cn.telrinex.confessionswall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.telrinex.confessionswall.activity.LoginActivity;
import cn.telrinex.confessionswall.activity.ViewPagerActivity;
import cn.telrinex.confessionswall.controller.DBMyConfessionController;
import cn.telrinex.confessionswall.util.ViewpagerUtil;

/** My wall, the confessions sent to the signed-in phone, kept in MyGBQ. */
public class MyWallTest extends AppTestCase {

    /**
     * A null phone skips signing in and only presses the my-wall button. The next activity starts
     * after network work, so waitFor runs the main looper until LoginActivity records it. Either
     * way, ViewPagerActivity is what must be started.
     */
    private Intent openMyWall(LoginActivity login, String phone) throws Exception {
        if (phone != null) {
            ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
            login.findViewById(R.id.btnSign_in).performClick();
        }
        login.findViewById(R.id.imgbtnMyGaobaiqiang).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void myWallPagesOnlyTheDayOfMyConfessionsAndShowsThem() throws Exception {
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000002");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent intent = openMyWall(login, "13800000001");
        // The flag is set only after the login found confessions for this number.
        assertTrue(LoginActivity.GBQ_STATE);
        DBMyConfessionController store = new DBMyConfessionController(app);
        String today = ViewpagerUtil.getCurrCalendarStr();
        // Two rows are stored for this phone, both dated today, so the day list holds today alone.
        assertEquals(2, store.getCount());
        assertEquals(Arrays.asList(today), store.getConfessionDays());
        // existsID takes the id as a string: confession 5 belongs to this phone and confession 4
        // does not.
        assertTrue(store.existsID("5"));
        assertFalse(store.existsID("4"));
        assertEquals("今天也想对你说一声早安。", store.find(today).getContent());
        // The first row of the first page of up to 10 rows is confession 5.
        assertEquals(5, store.getScollData(1, 10).get(0).getID());

        ViewPagerActivity wall = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        View page = Pages.current(wall);
        waitFor(() -> Pages.text(page, R.id.sentence_tv).length() > 0);
        // A day back is again the only day of my wall.
        Pages.swipe(wall, 40, 200, 300, 205);
        View back = Pages.current(wall);
        // Reference comparison: the page must be a different child view, not the one shown before.
        assertTrue(back != page);
        assertEquals(Pages.date(Calendar.getInstance()), Pages.date(back));
        // On my wall, too, the home icon leads to LoginActivity.
        Pages.tap(wall, back.findViewById(R.id.imgHome), 0.5f);
        assertEquals(LoginActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());

        // The card appears without waiting because the rows are already in the local table.
        Pages.tap(wall, back.findViewById(R.id.right_anrrow), 0.5f);
        assertEquals(View.VISIBLE, back.findViewById(R.id.gb_layout).getVisibility());
        assertEquals("今天也想对你说一声早安。", Pages.text(back, R.id.gb_tv));
        // The like shows 1 at once, and the server's count for confession 3 reaches 1 once its
        // request is handled.
        Pages.tap(wall, back.findViewById(R.id.imgShare), 0.5f);
        assertEquals("1", Pages.text(back, R.id.txtZanNumber));
        waitFor(() -> server.zan(3) == 1);

        // With the day's rows gone the arrow asks the server (MVC) for them.
        store.delete(3);
        store.delete(5);
        assertEquals(0, store.getCount());
        // A left-quarter tap closes the cards, which hides middle_setence_2 until new content is
        // loaded.
        Pages.tap(wall, back.findViewById(R.id.gb_layout), 0.25f);
        assertEquals(View.GONE, back.findViewById(R.id.middle_setence_2).getVisibility());
        Pages.tap(wall, back.findViewById(R.id.right_anrrow), 0.5f);
        // Becomes visible only after the server's answer has been handled on the main looper.
        waitFor(() -> back.findViewById(R.id.middle_setence_2).getVisibility() == View.VISIBLE);
        Pages.settle(wall);
        assertEquals(View.VISIBLE, back.findViewById(R.id.gb_layout).getVisibility());
        // The like count recorded on the server comes back with the fetched row.
        assertEquals("1", Pages.text(back, R.id.txtZanNumber));
    }

    @Test
    public void withoutPhoneOrConfessionsTheWholeWallOpens() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first call passes no phone; the second uses a number with no confessions.
        openMyWall(login, null);
        assertFalse(LoginActivity.GBQ_STATE);
        openMyWall(login, "13800000009");
        assertFalse(LoginActivity.GBQ_STATE);
        // Nothing is stored for a number without confessions.
        assertEquals(0, new DBMyConfessionController(app).getCount());
    }
}
