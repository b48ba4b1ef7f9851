/*
 * Starts from today's page of the whole wall, opens the calendar picker, moves between months and
 * checks that a day after today is refused with a toast. It then picks the day three days ago and
 * replays the picker's result into the wall. The wall must show that day with the default image,
 * because only today's theme image was downloaded beforehand. Finally, its home icon must bring
 * the pager back to today.
 */
package cn.telrinex.confessionswall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cn.telrinex.confessionswall.activity.CalendarActivity;
import cn.telrinex.confessionswall.activity.ViewPagerActivity;
import cn.telrinex.confessionswall.util.ConfessionApplication;
import cn.telrinex.confessionswall.util.DateUtil;
import cn.telrinex.confessionswall.util.DownloadFiles;

/** The calendar of the whole wall. */
public class CalendarTest extends AppTestCase {

    /** The day cell showing this text. */
    private static TextView cell(View v, String text) {
        // Depth-first search of the view tree for a TextView whose text equals text exactly. If
        // several views show the same number, the first in child order is returned.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = cell(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        } else if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        return null;
    }

    private static String month(Calendar c) {
        // Builds the title the calendar is expected to show; the +1 is needed because
        // Calendar.MONTH counts from 0, so index 2 gives 3月.
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
    }

    @Test
    public void pickingADayThreeDaysAgoTurnsThePagerToIt() throws Exception {
        // 今天的主题图片已在设备上
        String image = "theme-" + DateUtil.formate2Str(new Date(), "yyyyMMdd") + ".png";
        // Puts today's image into the theme folder before the wall starts, so that a later day
        // without an image can be told apart from today.
        DownloadFiles.downloadBySingleThread("http://app.wall-service.example:8091/app/Theme/" + image,
                ConfessionApplication.THEME_PATH + image, null);
        ViewPagerActivity wall = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        View page = Pages.current(wall);
        // Waits until today's sentence is filled in, meaning the theme has arrived, before
        // touching the page.
        waitFor(() -> Pages.text(page, R.id.sentence_tv).length() > 0);
        // Taps through the window at the horizontal middle of the button, so the touch goes
        // through the page's own touch handling instead of performClick.
        Pages.tap(wall, page.findViewById(R.id.calader), 0.5f);
        IntentForResult opened = shadowOf(wall).getNextStartedActivityForResult();
        assertEquals(CalendarActivity.class.getName(), opened.intent.getComponent().getClassName());

        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, opened.intent).setup().get();
        View grid = calendar.findViewById(android.R.id.content);
        TextView title = (TextView) calendar.findViewById(R.id.textMonth);
        Calendar now = Calendar.getInstance();
        assertEquals(month(now), title.getText().toString());
        calendar.findViewById(R.id.btn_left).performClick();
        // Stepping back from today by the day of the month always lands in the previous month; on
        // the 5th, five days back is that month's last day. This is the title expected after one
        // left click.
        assertEquals(month(Pages.daysAgo(now.get(Calendar.DAY_OF_MONTH))), title.getText().toString());
        calendar.findViewById(R.id.btn_right).performClick();
        // Two right clicks from the previous month reach the month after today's, where every day,
        // including cell "1", lies in the future.
        calendar.findViewById(R.id.btn_right).performClick();
        cell(grid, "1").performClick();
        assertEquals("不能选择今天以后的日期", ShadowToast.getTextOfLatestToast());
        assertFalse(calendar.isFinishing());
        // Returns to the current month before searching for the target cell.
        calendar.findViewById(R.id.btn_left).performClick();

        Calendar target = Pages.daysAgo(3);
        // During the first three days of a month, three days ago falls in the previous month, so
        // one more left click is needed then.
        if (target.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
            calendar.findViewById(R.id.btn_left).performClick();
        }
        cell(grid, String.valueOf(target.get(Calendar.DAY_OF_MONTH))).performClick();
        assertTrue(calendar.isFinishing());
        // The picker returns the distance back from today in days under the diffDay extra; three
        // days back gives 3.
        assertEquals(3, shadowOf(calendar).getResultIntent().getIntExtra("diffDay", -1));

        // Hands the picker's result intent to the wall as if the picker had returned, so the
        // wall's result handler turns the pager.
        shadowOf(wall).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        // Drawing frames is what lets the pager's scroll actually move to the chosen page.
        Pages.settle(wall);
        View shown = Pages.current(wall);
        assertEquals(Pages.date(target), Pages.date(shown));
        // 这一天没有主题图片：显示默认图片，而不是回收页面上今天的图片
        Drawable theme = ((ImageView) shown.findViewById(R.id.theme_layout)).getDrawable();
        // Checks which resource the drawable was created from rather than comparing pixels.
        assertEquals(R.drawable.defalutimage, shadowOf(theme).getCreatedFromResId());
        // Away from today the home icon turns the pager back to today.
        Pages.tap(wall, shown.findViewById(R.id.imgHome), 0.5f);
        // After the home tap, the page on screen carries today's date again.
        assertEquals(Pages.date(Calendar.getInstance()), Pages.date(Pages.current(wall)));
    }
}
