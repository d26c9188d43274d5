package mobile.acx.com.mailbox_visitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import mailboxserver.MailboxServer;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;
import mobile.acx.com.mailbox_visitor.demo_wechat.StartActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the server stand-in, a stored login, the app's start, waiting, closing.
 * As a base class it runs the server stand-in around each test and closes the screens the test opened.
 */
public abstract class AppTestSupport {
    /** ToolInstance.getIpAddress decodes it to 127.0.0.1:8080. */
    public static final String MAILBOX_CODE = "190F7F000001";
    public static final int PORT = 8080;
    public static final String VISITORS = "query_top_visitor_record";
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    protected MailboxServer standIn;

    @Before
    public void startServer() throws Exception {
        standIn = MailboxServer.start(PORT);
    }

    @After
    public void stopServer() {
        destroyAll();
        standIn.stop();
    }

    /** Stores what a finished login leaves behind (the server's seed home), then the given (key, value) changes. */
    public static void storeLogin(String... changes) {
        SQLTool sqlTool = new SQLTool(RuntimeEnvironment.getApplication());
        String[] login = {"mailBox_ipAddress", "127.0.0.1:" + PORT, "mailBox_user_id", "resident01",
                "mailBox_user_pw", "123456", "home_id", "1001", "tower", "A", "unit", "3", "floor", "12",
                "display_mail_status", "1", "display_door_status", "1", "display_lock_status", "1",
                "active_code", "ACX123", "card_id", "10010001"};
        for (String[] pairs : new String[][]{login, changes}) {
            for (int i = 0; i + 1 < pairs.length; i += 2) sqlTool.updateSQLData(pairs[i], pairs[i + 1]);
        }
    }

    /** Starts the app at its launcher and returns the screen StartActivity opens. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startApp() throws Exception {
        // The mailbox icons pulse forever, so a free-running idle never ends: frames run only as the clock moves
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

    /** Moves the clock on at once (frames, animations, delayed posts). */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Moves the clock on in 20 ms steps, each followed by 50 ms of real time (network answers come on
     * other threads), until the condition holds; false after 600 steps (~30 s).
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return steps(600, condition);
    }

    /** Lets the app run for the given clock time, in the steps of waitFor. */
    public static void settle(long millis) throws Exception {
        steps(millis / 20, () -> false);
    }

    private static boolean steps(long steps, Callable<Boolean> condition) throws Exception {
        for (long i = 0; i < steps; i++) {
            idle(20);
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Calls the server stand-in over HTTP, as the app does, as the seed home's user. */
    public static JSONObject server(String call, String params) throws Exception {
        String url = "http://127.0.0.1:" + PORT + "/api/" + call + "?user_id=resident01&password=123456" + params;
        try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** A server log (such as VISITORS), newest first. */
    public static JSONArray serverLog(String call) throws Exception {
        return server(call, "").getJSONArray("log");
    }

    /** Makes a visitor on the server; from and to are hours from now. */
    public static JSONObject addVisitor(String name, int from, int to) throws Exception {
        return server("query_one_visitor", "&visitor_name=" + name + "&from=" + time(from) + "&to=" + time(to));
    }

    public static String time(int hoursFromNow) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + hoursFromNow * 3600_000L));
    }

    /** The row at position, scrolled into view and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The message of the dialog showing, or null. */
    public static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }
}
