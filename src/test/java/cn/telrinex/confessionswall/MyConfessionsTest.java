/*
 * First checks that the menu's list entry refuses to open before a login. It then signs in with a
 * phone number and goes through the loading dialog, replaying that dialog's result into the menu.
 * Finally it opens the list of that phone's published confessions. The expected rows, texts and
 * dates are what the backend started by AppTestCase serves for this number: one entry from today
 * first, then one from two days ago.
 */
package cn.telrinex.confessionswall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cn.telrinex.confessionswall.activity.ListGBQActivity;
import cn.telrinex.confessionswall.activity.LoadingDialogActivity;
import cn.telrinex.confessionswall.activity.LoginActivity;
import cn.telrinex.confessionswall.activity.MenuActivity;
import cn.telrinex.confessionswall.util.DateUtil;
import cn.telrinex.confessionswall.util.ViewpagerUtil;

/** The list of the confessions the signed-in phone has published. */
public class MyConfessionsTest extends AppTestCase {

    @Test
    public void myConfessionsAreListedNewestFirst() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.llproduce).performClick();
        // Without a login the entry only shows a toast and starts nothing.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText("13800000002");
        // Signs in with this number, after which the same entry starts the loading dialog instead
        // of the toast.
        login.findViewById(R.id.btnSign_in).performClick();
        menu.findViewById(R.id.llproduce).performClick();
        // Recorded as started for a result, so that result can be delivered back to the menu
        // below.
        IntentForResult loading = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(LoadingDialogActivity.class.getName(), loading.intent.getComponent().getClassName());
        LoadingDialogActivity dialog = Robolectric.buildActivity(LoadingDialogActivity.class, loading.intent).setup().get();
        // The dialog finishes itself once its request has been answered; waitFor keeps the main
        // looper running until then.
        waitFor(dialog::isFinishing);
        // Passes the dialog's own result code back to the menu, whose handler then starts the
        // list.
        shadowOf(menu).receiveResult(loading.intent, shadowOf(dialog).getResultCode(), null);
        assertEquals(ListGBQActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // Built without the menu's intent, so the rows cannot come from that intent's extras.
        ListGBQActivity list = Robolectric.buildActivity(ListGBQActivity.class).setup().get();
        ListView rows = list.getListView();
        assertEquals(2, rows.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row view for each position checked.
        View newest = rows.getAdapter().getView(0, null, rows);
        assertEquals("小明♡小红", Pages.text(newest, R.id.tv_name));
        assertEquals("今天也想对你说一声早安。", Pages.text(newest, R.id.tv_word));
        // Today's row shows today's date in the same yyyy-MM-dd form that getCurrCalendarStr
        // produces.
        assertEquals(ViewpagerUtil.getCurrCalendarStr(), Pages.text(newest, R.id.tv_time));
        View older = rows.getAdapter().getView(1, null, rows);
        assertEquals("那天在图书馆借给我的那支笔，我一直留着。", Pages.text(older, R.id.tv_word));
        // The second row is dated two days before today, so newer entries come first.
        assertEquals(DateUtil.getDateString(Pages.daysAgo(2)), Pages.text(older, R.id.tv_time));
    }
}
