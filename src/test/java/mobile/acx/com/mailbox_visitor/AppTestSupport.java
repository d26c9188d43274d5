package mobile.acx.com.mailbox_visitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import mailboxserver.MailboxServer;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;
import mobile.acx.com.mailbox_visitor.demo_wechat.StartActivity;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the server stand-in, a stored login, the app's start, waiting. */
public final class AppTestSupport {
    /** ToolInstance.getIpAddress decodes it to 127.0.0.1:8080. */
    public static final String MAILBOX_CODE = "190F7F000001";
    public static final int PORT = 8080;
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private AppTestSupport() {
    }

    public static MailboxServer startServer() throws Exception {
        return MailboxServer.start(PORT);
    }

    /** Stores what a finished login leaves behind (the server's seed home). */
    public static void storeLogin(Context context) {
        SQLTool sqlTool = new SQLTool(context);
        String[][] rows = {{"mailBox_ipAddress", "127.0.0.1:" + PORT}, {"mailBox_user_id", "resident01"},
                {"mailBox_user_pw", "123456"}, {"home_id", "1001"}, {"tower", "A"}, {"unit", "3"},
                {"floor", "12"}, {"display_mail_status", "1"}, {"display_door_status", "1"},
                {"display_lock_status", "1"}, {"active_code", "ACX123"}, {"card_id", "10010001"}};
        for (String[] row : rows) {
            sqlTool.updateSQLData(row[0], row[1]);
        }
    }

    /** Starts the app at its launcher and returns the screen StartActivity opens. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startApp() throws Exception {
        // Frames run only as waitFor and settle move the clock: the mailbox icons pulse forever
        ShadowChoreographer.setPaused(true);
        Activity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /** Destroys the screens startApp opened, which ends the mailbox tab's polling thread. */
    public static void destroyAll() {
        for (ActivityController<?> controller : STARTED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
        STARTED.clear();
    }

    /** Runs the main looper (network answers arrive on other threads) until the condition holds (up to ~30 s). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the main looper for a while, for delayed posts and answers that change nothing. */
    public static void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
