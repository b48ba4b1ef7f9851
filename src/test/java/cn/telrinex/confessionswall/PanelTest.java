/*
 * Robolectric tests that drive LoginActivity only through its views, checking the status label and
 * the latest toast after each sign-in click. A second LoginActivity is then built to show that the
 * stored phone outlives the first instance. A separate test makes DBHelp create its database file
 * and then removes it.
 */
package cn.telrinex.confessionswall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.telrinex.confessionswall.activity.LoginActivity;
import cn.telrinex.confessionswall.db.DBHelp;

/** Signing in on the personal panel. */
public class PanelTest extends AppTestCase {

    /**
     * Sets the phone field, clicks the sign-in button synchronously and returns the status label's
     * text. The toast for that click is read by the caller through ShadowToast.
     */
    private static String signIn(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        login.findViewById(R.id.btnSign_in).performClick();
        return ((TextView) login.findViewById(R.id.tvSign_in_message)).getText().toString();
    }

    @Test
    public void firstPhoneBecomesTheUserAndAnotherIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A phone made of a single space counts as empty, so the status stays at its signed-out
        // text.
        assertEquals("未登录", signIn(login, " "));
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("已登录：13800000001", signIn(login, "13800000001"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Once a phone is stored, a different one is refused and the label keeps the first number.
        assertEquals("已登录：13800000001", signIn(login, "13800000002"));
        assertEquals("本机已由其他手机号登录", ShadowToast.getTextOfLatestToast());

        // A fresh activity reads the stored phone back into both the label and the input field.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("已登录：13800000001", ((TextView) again.findViewById(R.id.tvSign_in_message)).getText().toString());
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.etPhone)).getText().toString());
    }

    @Test
    public void delDBDeletesTheDatabaseFile() {
        DBHelp help = new DBHelp(app);
        // This call is made only so that the helper opens its database, which creates the file
        // checked below.
        help.getMaxID();
        File file = app.getDatabasePath("confessionswall.db");
        assertTrue(file.isFile());
        help.delDB("confessionswall.db");
        assertFalse(file.exists());
    }
}
