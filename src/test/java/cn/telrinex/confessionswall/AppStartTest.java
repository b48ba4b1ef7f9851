/*
 * Resolves the launcher from the package manager and starts it. It then polls the main looper
 * until that activity has started another activity, and follows that intent into the wall. The
 * expected sentences are fetched from the backend separately through HTTPUtil, so the assertions
 * track whatever theme the server returns rather than fixed strings. The visible page is found by
 * matching child offsets against the pager's scroll position.
 */
package cn.telrinex.confessionswall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import cn.telrinex.confessionswall.activity.ViewPagerNewActivity;
import cn.telrinex.confessionswall.util.ConfessionApplication;
import cn.telrinex.confessionswall.util.DateUtil;
import cn.telrinex.confessionswall.util.HTTPUtil;

/**
 * The README's start: the manifest's launcher activity fetches the day themes into the
 * DayContent table, its "cn.telrinex.welcome" broadcast opens the main wall, and today's page shows
 * today's date and the stand-in's sentences for today. Writes what the wall shows to
 * target/main-wall.txt and a screenshot of it to target/main-wall.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestCase {

    @Test
    public void launcherOpensMainWallOnTodaysTheme() throws Exception {
        // The launcher class is looked up through the launch intent rather than named, so the test
        // follows whatever the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup runs create through resume. The next activity is started only after network work,
        // so the test waits until a started intent is recorded.
        Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the recorded intent, unlike the peek used while waiting.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ViewPagerNewActivity.class.getName(), next.getComponent().getClassName());

        Calendar today = Calendar.getInstance();
        // A non-null row shows that the launcher stored today's theme before the wall opened.
        assertNotNull(ConfessionApplication.dbManager.getThemeByDate(today));
        // Asks the backend for today's theme directly and takes the first element of its r3 array
        // as the expected content.
        JSONObject theme = new JSONObject(HTTPUtil.HttpJson("GetTheme", DateUtil.getDateString(today)))
                .getJSONArray("r3").getJSONObject(0);

        // The wall is built from the exact intent the launcher sent, so any extras it carries
        // reach it.
        Activity wall = Robolectric.buildActivity(ViewPagerNewActivity.class, next).setup().get();
        ViewPager pager = wall.findViewById(R.id.viewPager);
        View page = null;
        // The pager also keeps neighbouring pages as children. The page on screen is the one whose
        // left edge equals the current scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        // Holds year, month, day, week, the Chinese sentence and the English sentence, in the same
        // order as ids.
        String[] shown = new String[6];
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.week, R.id.sentence_tv, R.id.english_sentence};
        for (int i = 0; i < ids.length; i++) {
            shown[i] = ((TextView) page.findViewById(ids[i])).getText().toString();
        }
        // Writes the four date parts on one line joined by spaces, then each sentence on its own
        // line.
        Files.write(Paths.get("target/main-wall.txt"), (String.join(" ", Arrays.copyOf(shown, 4)) + "\n"
                + shown[4] + "\n" + shown[5] + "\n").getBytes(StandardCharsets.UTF_8));
        // Compares the date parts concatenated without separators, so the check covers all four at
        // once.
        assertEquals(DateUtil.getYear(today) + DateUtil.getMonth(today) + DateUtil.getDay(today)
                + DateUtil.getWeek(today), shown[0] + shown[1] + shown[2] + shown[3]);
        assertEquals(theme.getString("FlagWordCN"), shown[4]);
        assertEquals(theme.getString("FlagWordUS"), shown[5]);

        View root = wall.getWindow().getDecorView();
        // Draws the decor view at its laid-out size; native graphics mode lets the bitmap hold
        // real rendered pixels. PNG is lossless, so the quality argument of 100 has no effect.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/main-wall.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
