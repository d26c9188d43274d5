package mobile.acx.com.mailbox_visitor.demo_wechat;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.MyMessageReceiver;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.MainFragment;

import static mobile.acx.com.mailbox_visitor.AppTestSupport.settle;
import static mobile.acx.com.mailbox_visitor.AppTestSupport.startApp;
import static mobile.acx.com.mailbox_visitor.AppTestSupport.storeLogin;
import static org.robolectric.Shadows.shadowOf;

/** The logged-in main screen, reached through StartActivity, and its tabs and rows. */
public final class MainScreen {
    private MainScreen() {
    }

    /**
     * Opens the app logged in, with the stored (key, value) pairs changed first. The mailbox icons
     * pulse forever, and with free-running frames Robolectric's idle would never end: frames run
     * only when frame() or frames() moves the clock.
     */
    public static MainActivity open(String... stored) throws Exception {
        ShadowChoreographer.setPaused(true);
        storeLogin(RuntimeEnvironment.getApplication());
        for (int i = 0; i + 1 < stored.length; i += 2) {
            new SQLTool(RuntimeEnvironment.getApplication()).updateSQLData(stored[i], stored[i + 1]);
        }
        MainActivity activity = startApp();
        frame();
        return activity;
    }

    /** Lets one frame (layout, animation step) run. */
    public static void frame() {
        frames(20);
    }

    /** Lets the screens run for the given time (a screen's slide in or out takes 300 ms). */
    public static void frames(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static MainFragment main(MainActivity activity) {
        return activity.findFragment(MainFragment.class);
    }

    public static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        return main(activity).findChildFragment(type);
    }

    public static void selectTab(MainActivity activity, int position) {
        TabLayout bar = main(activity).getView().findViewById(R.id.bottomBar);
        bar.getTabAt(position).select();
        frame();
    }

    public static RecyclerView list(Fragment fragment, int listId) {
        return fragment.getView().findViewById(listId);
    }

    /** Row position of the list with the given id inside fragment, laid out and on screen. */
    public static View row(Fragment fragment, int listId, int position) {
        RecyclerView list = list(fragment, listId);
        list.scrollToPosition(position);
        frame();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Sends a server push the way the push service does, and lets the screens react (Robolectric
     * hands the broadcast on only as its clock moves, hence the frames).
     */
    public static void push(String json) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("mobile.acx.com.mailbox_visitor.PUSH_MESSAGE")
                .setClass(context, MyMessageReceiver.class).putExtra("message", json));
        for (int i = 0; i < 3; i++) {
            frame();
            settle(50);
        }
    }

    /** Removes the screens, so the mailbox tab's polling thread stops. */
    public static void close(MainActivity activity) {
        if (activity == null) return;
        FragmentTransaction removal = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) removal.remove(f);
        removal.commitNowAllowingStateLoss();
    }
}
