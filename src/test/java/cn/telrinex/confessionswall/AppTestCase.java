package cn.telrinex.confessionswall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.telrinex.confessionswall.activity.LoginActivity;
import cn.telrinex.confessionswall.controller.DayContentController;
import cn.telrinex.confessionswall.controller.LoginController;
import cn.telrinex.confessionswall.controller.NewConfessionController;
import cn.telrinex.confessionswall.controller.UserConfessionController;
import wallserver.WallServer;

/**
 * Host for the app's tests: the device state a phone would have (storage mounted, permissions
 * granted), the backend stand-in running, and the app's singletons let go after each test so the
 * next one starts on its own database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected WallServer server;
    protected Application app;

    @Before
    public void startHost() {
        // Started before each test and stopped after it, so no test sees another's server state.
        server = WallServer.start();
        app = RuntimeEnvironment.getApplication();
        // Code that writes under external storage expects it mounted, as on a phone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopHost() throws Exception {
        server.stop();
        for (Class<?> c : new Class<?>[] {DayContentController.class, LoginController.class,
                NewConfessionController.class, UserConfessionController.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only fields typed as the class itself are cleared, the singleton instances, so
                // the next test builds fresh controllers.
                if (f.getType() == c) {
                    f.setAccessible(true);
                    // The target is null because the fields are static.
                    f.set(null, null);
                }
            }
        }
        // This static flag would otherwise carry one test's my-wall state into the next.
        LoginActivity.GBQ_STATE = false;
    }

    /** Runs the main looper until the condition holds; network answers arrive there. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 20-second limit, so a lost answer fails the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Runs the work posted to the main looper, where answers from pool threads arrive.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives background threads time to post their answers.
            Thread.sleep(10);
        }
    }

    /** Lets main-looper work posted with a delay (animations, timers) run. */
    protected static void idleFor(long millis) {
        // Moves the looper clock forward, running delayed messages due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
