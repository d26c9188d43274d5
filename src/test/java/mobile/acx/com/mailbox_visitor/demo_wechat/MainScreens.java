package mobile.acx.com.mailbox_visitor.demo_wechat;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import mailboxserver.MailboxServer;
import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.HttpRequest;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.MainFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.WechatSecondTabFragment;

import static mobile.acx.com.mailbox_visitor.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

/** Base of the main-screen tests: the server, the opened app, its pages, rows, dialogs. */
public abstract class MainScreens {
    static final String USER = "user_id=resident01&password=123456", VISITORS = "query_top_visitor_record";
    MailboxServer server;
    MainActivity main;

    @Before
    public void startTheServer() throws Exception {
        server = startServer();
    }

    /** Removing the main screen, as closing the app does, ends the mailbox tab's polling. */
    @After
    public void closeTheApp() {
        if (main != null && main.findFragment(MainFragment.class) != null) {
            main.getSupportFragmentManager().beginTransaction()
                    .remove(main.findFragment(MainFragment.class)).commitNowAllowingStateLoss();
        }
        server.stop();
    }

    /** With a stored login the app opens MainActivity. */
    MainActivity openMain() throws Exception {
        storeLogin(RuntimeEnvironment.getApplication());
        return startMain();
    }

    /** Frames run only when await/frames move the clock on: the mailbox icons pulse forever. */
    MainActivity startMain() throws Exception {
        ShadowChoreographer.setPaused(true);
        main = startApp();
        frames(100);
        return main;
    }

    /** Runs 20 ms frames until the condition holds (up to 600 frames, ~30 s). */
    static boolean await(Callable<Boolean> condition) throws Exception {
        return run(600, condition);
    }

    static void frames(long ms) throws Exception {
        run((int) ms / 20, () -> false);
    }

    private static boolean run(int frames, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** A page of the visitors tab (bottom tab 1): 0 new visitor, 1 history. */
    <T extends Fragment> T page(int index, Class<T> type) throws Exception {
        TabLayout.Tab tab = ((TabLayout) main.findViewById(R.id.bottomBar)).getTabAt(1);
        if (!tab.isSelected()) tab.select();
        frames(100);
        WechatSecondTabFragment visitors = main.findFragment(MainFragment.class).findChildFragment(WechatSecondTabFragment.class);
        ((ViewPager) visitors.getView().findViewById(R.id.viewPager)).setCurrentItem(index);
        frames(100);
        for (Fragment f : visitors.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Lays the list out and returns the row at position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The message of the dialog showing, or null. */
    static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Calls the server stand-in over HTTP, as the app does. */
    static String server(String call, String params) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + PORT + "/api/" + call + "?" + params).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static int serverCount(String logCall) throws Exception {
        return HttpRequest.parseData(server(logCall, USER), "log").size();
    }

    static void addVisitor(String name) throws Exception {
        server("query_one_visitor", USER + "&visitor_name=" + name + "&from=2030-01-01+10:00&to=2030-01-01+12:00");
    }
}
