/*
 * Walks through today's page of the whole wall in ViewPagerActivity. It covers the first-run help
 * button, the theme fetched from the server, the refusal to page past today and the home icon. It
 * also covers the confession cards, with paging between cards and a like, and the vertical swipes
 * that open publishing and the menu. The expected sentence and colour are both chosen by today's
 * epoch day modulo 5. A second wall at the end shows that the help button appears only on the
 * first run.
 */
package cn.telrinex.confessionswall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;

import java.time.LocalDate;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.telrinex.confessionswall.activity.LoginActivity;
import cn.telrinex.confessionswall.activity.MenuActivity;
import cn.telrinex.confessionswall.activity.PublishActivtiy;
import cn.telrinex.confessionswall.activity.ViewPagerActivity;

/** ViewPagerActivity's day pages on the whole wall. */
public class MyWallPagesTest extends AppTestCase {
    /** The stand-in's theme of a day: seed theme floorMod(epochDay, 5). */
    private static final String[] SENTENCES = {"喜欢一个人，是藏不住的。", "遇见你，是最美的意外。",
            "愿有岁月可回首，且以深情共白头。", "想和你一起，看每一天的日落。", "你是我藏在心里的秘密。"};
    /**
     * Background colours in the same order as SENTENCES, so one index picks both.
     */
    private static final String[] COLORS = {"#e57373", "#64b5f6", "#81c784", "#ffb74d", "#ba68c8"};

    @Test
    public void todaysPageShowsDateThemeCardsLikesAndTakesFlings() throws Exception {
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        // Only create and start have run at this point, so the help check below happens before any
        // theme reply can be handled on the main looper.
        ActivityController<ViewPagerActivity> started = Robolectric.buildActivity(ViewPagerActivity.class).create().start();
        // First run: the help button shows on today's page (checked before a theme can arrive).
        ViewPager pager = (ViewPager) started.get().findViewById(R.id.viewPager);
        // Every page the pager holds is checked; only today's may show the help button.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            boolean today = Pages.date(p).equals(Pages.date(Calendar.getInstance()));
            assertEquals(today ? View.VISIBLE : View.GONE, p.findViewById(R.id.help_id).getVisibility());
        }
        // Completes the lifecycle up to visible so the window is attached and dispatched touches
        // can reach the pages.
        ViewPagerActivity wall = started.postCreate(null).resume().visible().get();
        View page = Pages.current(wall);
        assertEquals(Pages.date(Calendar.getInstance()), Pages.date(page));

        // No theme stored yet: LoadSampTheme fetches it and message 6 puts it on the page.
        int theme = (int) Math.floorMod(LocalDate.now().toEpochDay(), 5L);
        waitFor(() -> Pages.text(page, R.id.sentence_tv).equals(SENTENCES[theme]));
        assertEquals(Color.parseColor(COLORS[theme]),
                ((ColorDrawable) page.findViewById(R.id.content_layout).getBackground()).getColor());

        // No page after today: a swipe there turns back; the home icon of today opens the panel.
        Pages.swipe(wall, 300, 200, 40, 205);
        assertEquals(page, Pages.current(wall));
        // On today's page of the whole wall, the home icon opens LoginActivity.
        Pages.tap(wall, page.findViewById(R.id.imgHome), 0.5f);
        assertEquals(LoginActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());

        // The right arrow loads today's confessions from the server; the first card's text appears
        // once the reply is handled.
        Pages.tap(wall, page.findViewById(R.id.right_anrrow), 0.5f);
        waitFor(() -> Pages.text(page, R.id.gb_tv).equals("今天也想对你说一声早安。"));
        // Runs delayed work and draws frames so the card is fully shown before its visibility is
        // checked.
        Pages.settle(wall);
        assertEquals(View.VISIBLE, page.findViewById(R.id.gb_layout).getVisibility());
        assertEquals("小红", Pages.text(page, R.id.from_tv));
        assertEquals("小明", Pages.text(page, R.id.to_tv));

        // A tap on the card's right quarter turns to the next card; a left-quarter tap, used
        // below, goes back.
        Pages.tap(wall, page.findViewById(R.id.gb_layout), 0.75f);
        assertEquals(View.VISIBLE, page.findViewById(R.id.gb_next_layout).getVisibility());
        assertEquals("Thank you for the umbrella in the rain.", Pages.text(page, R.id.gb_next_tv));
        // The like raises the shown count to 3 at once, and the server's count for confession 4
        // reaches 3 once its request arrives.
        Pages.tap(wall, page.findViewById(R.id.imgShare), 0.5f);
        assertEquals("3", Pages.text(page, R.id.txtZanNumber));
        waitFor(() -> server.zan(4) == 3);

        Pages.tap(wall, page.findViewById(R.id.gb_next_layout), 0.25f);
        assertEquals(View.VISIBLE, page.findViewById(R.id.gb_layout).getVisibility());
        assertEquals("今天也想对你说一声早安。", Pages.text(page, R.id.gb_tv));
        // A left-quarter tap on the first card closes the cards and shows the theme content again.
        Pages.tap(wall, page.findViewById(R.id.gb_layout), 0.25f);
        assertEquals(View.VISIBLE, page.findViewById(R.id.content_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.gb_layout).getVisibility());

        // A downward drag opens the publish screen and an upward drag opens the menu; the small x
        // change keeps both strokes vertical.
        Pages.swipe(wall, 160, 100, 165, 400);
        assertEquals(PublishActivtiy.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
        Pages.swipe(wall, 160, 400, 165, 100);
        assertEquals(MenuActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());

        // A second wall no longer shows the help button, so the first-run state was kept after the
        // first wall.
        ViewPagerActivity again = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        assertEquals(View.GONE, Pages.current(again).findViewById(R.id.help_id).getVisibility());
    }
}
