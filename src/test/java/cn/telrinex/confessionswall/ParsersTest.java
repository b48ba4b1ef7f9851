/*
 * Feeds answers from the test server, fetched with HTTPUtil.HttpJson, to the four JSON parsers and
 * checks how each maps fields into its beans. Confession lists come back under the key "r4" and
 * themes under "r3". A second test checks that a refused, unknown or null answer yields no list
 * for the map-returning parsers and null from PCParser.
 */
package cn.telrinex.confessionswall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import cn.telrinex.confessionswall.bean.Confession;
import cn.telrinex.confessionswall.bean.ConfessionBean;
import cn.telrinex.confessionswall.bean.DayContentBean;
import cn.telrinex.confessionswall.json.ConfessionParser;
import cn.telrinex.confessionswall.json.DayContentParser;
import cn.telrinex.confessionswall.json.PCParser;
import cn.telrinex.confessionswall.json.VCParser;
import cn.telrinex.confessionswall.util.DateUtil;
import cn.telrinex.confessionswall.util.HTTPUtil;

/** The parsers read exactly what the backend writes, and an answer that is not "200" gives no list. */
public class ParsersTest extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void parsersReadTheServersAnswers() throws Exception {
        // Today's date is both the request argument and the expected confession date, so the
        // server stamps its fixtures with the date it is asked for.
        String today = DateUtil.getDateString(Calendar.getInstance());
        // One VC answer feeds two parsers: ConfessionParser gives beans with int IDs, and VCParser
        // gives Confession objects whose ID and praise count are strings.
        String vc = HTTPUtil.HttpJson("VC", today, "0");

        List<ConfessionBean> beans = (List<ConfessionBean>) new ConfessionParser().parseJSON(vc).get("r4");
        assertEquals(3, beans.size());
        ConfessionBean bean = beans.get(0);
        assertEquals(3, bean.getConfessionId());
        assertEquals("小明", bean.getPublishUserName());
        assertEquals("小红", bean.getReceiveUserName());
        assertEquals("今天也想对你说一声早安。", bean.getConfessionContent());
        assertEquals(today, bean.getConfessionDate());
        assertEquals("07:30:00", bean.getConfessionTime());

        List<Confession> confessions = (List<Confession>) new VCParser().parseJSON(vc).get("r4");
        // The bean at index 0 has ID 3 while index 2 has ID "5", so both parsers keep the server's
        // record order.
        assertEquals("5", confessions.get(2).getConfessionId());
        assertEquals("运动会上为你加油的人是我。", confessions.get(2).getConfessionContent());
        assertEquals("5", confessions.get(2).getPraiseCount());

        List<DayContentBean> themes = (List<DayContentBean>) new DayContentParser()
                .parseJSON(HTTPUtil.HttpJson("GetTheme", today)).get("r3");
        assertEquals(1, themes.size());
        // The image name is the date with its hyphens removed, so a date in the form yyyy-MM-dd
        // gives "theme-yyyyMMdd.png".
        assertEquals("theme-" + today.replace("-", "") + ".png", themes.get(0).getImagePath());
        assertNotNull(themes.get(0).getFlogWordCN());
        // The colour is a hex string that starts with '#'.
        assertEquals('#', themes.get(0).getColor().charAt(0));

        // PC takes the publisher, receiver, content and time plus two empty strings; only a
        // non-null result is checked here.
        assertNotNull(new PCParser().parseJSON(HTTPUtil.HttpJson("PC", "阿明", "小红", "在吗", "10:00:00", "", "")));
    }

    @Test
    public void answerThatIsNotOkGivesNoList() throws Exception {
        // An unknown command makes the server answer with a code other than "200".
        String refused = HTTPUtil.HttpJson("NoSuchCommand");
        Map<String, Object> confessions = new ConfessionParser().parseJSON(refused);
        assertFalse(confessions.containsKey("r4"));
        assertFalse(new VCParser().parseJSON(refused).containsKey("r4"));
        assertFalse(new DayContentParser().parseJSON(refused).containsKey("r3"));
        // PCParser reports a refused answer with null rather than with a map lacking the key,
        // unlike the other three parsers.
        assertNull(new PCParser().parseJSON(refused));
        assertNull(new PCParser().parseJSON(HTTPUtil.HttpJson("VP", "000000")));
        // A null answer also returns null instead of throwing.
        assertNull(new PCParser().parseJSON(null));
    }
}
