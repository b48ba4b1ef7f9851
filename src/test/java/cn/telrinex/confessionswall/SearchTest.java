/*
 * Starts on the day wall, opens a card's search through the card's button, and runs SearchActivity
 * against the test server. It checks the empty-keyword and no-match toasts, then picks a result
 * and passes the activity's result back to the wall. The wall must then show and like that
 * confession, and a fresh SearchActivity must restore the last keyword.
 */
package cn.telrinex.confessionswall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cn.telrinex.confessionswall.activity.SearchActivity;
import cn.telrinex.confessionswall.activity.ViewPagerActivity;
import cn.telrinex.confessionswall.util.ViewpagerUtil;

/** Searching from a card of the day and putting the found confession on it. */
public class SearchTest extends AppTestCase {

    /**
     * Sets the keyword and taps the search icon at half its width through Pages.tap, so the click
     * goes through touch dispatch rather than performClick.
     */
    private static void search(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.txtSearch)).setText(keyword);
        Pages.tap(search, search.findViewById(R.id.imgSearch01), 0.5f);
    }

    @Test
    public void searchButtonOfACardFindsAndPutsTheChosenConfessionOnIt() throws Exception {
        ViewPagerActivity wall = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        View page = Pages.current(wall);
        // The arrow is tapped only after the page's sentence has loaded, and the card text is then
        // awaited, because both arrive asynchronously.
        waitFor(() -> Pages.text(page, R.id.sentence_tv).length() > 0);
        Pages.tap(wall, page.findViewById(R.id.right_anrrow), 0.5f);
        waitFor(() -> Pages.text(page, R.id.gb_tv).length() > 0);
        // With a card showing, the home icon starts SearchActivity for a result under the SEARCH
        // request code.
        Pages.tap(wall, page.findViewById(R.id.imgHome), 0.5f);
        IntentForResult opened = shadowOf(wall).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(ViewPagerActivity.SEARCH, opened.requestCode);
        assertEquals(ViewpagerUtil.getCurrCalendarStr(), opened.intent.getStringExtra("date"));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened.intent).setup().get();
        // A single space is rejected at once, so this toast is checked without waiting.
        search(search, " ");
        assertEquals("搜索条件不够", ShadowToast.getTextOfLatestToast());
        search(search, "不存在的人");
        // A search that reaches the server finds nothing and reports it later, hence the wait.
        waitFor(() -> "没有找到相关的告白".equals(ShadowToast.getTextOfLatestToast()));
        search(search, "你");
        ListView list = (ListView) search.findViewById(R.id.list_search);
        // The keyword "你" yields two rows, and by then the progress bar is gone.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, search.findViewById(R.id.pb).getVisibility());
        assertEquals("匿名", ((Map<?, ?>) list.getAdapter().getItem(1)).get("fromUser"));
        // Clicking a row finishes the search with RESULT_OK, and its result intent is handed to
        // the wall below.
        shadowOf(list).performItemClick(1);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        // The wall gets its own request intent back together with the search's result data, as the
        // framework would deliver it.
        shadowOf(wall).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgHome).getVisibility());
        assertEquals("运动会上为你加油的人是我。", Pages.text(page, R.id.gb_tv));
        assertEquals("三班的你", Pages.text(page, R.id.from_tv));
        assertEquals("匿名", Pages.text(page, R.id.to_tv));
        // The shown count of 5 matches the server's counter for confession 5 before the like
        // below.
        assertEquals("5", Pages.text(page, R.id.txtZanNumber));
        // 赞给的是选中的这条告白
        Pages.tap(wall, page.findViewById(R.id.imgShare), 0.5f);
        // The like reaches the server asynchronously, raising confession 5's counter from 5 to 6.
        waitFor(() -> server.zan(5) == 6);

        // This intent has no extras, yet the keyword comes back, so the last search persists
        // beyond the activity.
        Intent again = new Intent(app, SearchActivity.class);
        SearchActivity next = Robolectric.buildActivity(SearchActivity.class, again).setup().get();
        assertEquals("你", ((EditText) next.findViewById(R.id.txtSearch)).getText().toString());
    }
}
