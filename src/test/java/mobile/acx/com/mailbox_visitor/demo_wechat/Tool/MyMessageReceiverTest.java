package mobile.acx.com.mailbox_visitor.demo_wechat.Tool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;

import mailboxserver.MailboxServer;
import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.MainActivity;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.first.WechatFirstTabFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.HistoryFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.WechatSecondTabFragment;

import static mobile.acx.com.mailbox_visitor.AppTestSupport.*;
import static mobile.acx.com.mailbox_visitor.demo_wechat.MainScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMessageReceiverTest {
    private static final String CARD = "10010001";
    private MailboxServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        close(activity);
        server.stop();
    }

    private static String logout(String action, String card) {
        return "{\"action\":\"" + action + "\",\"data\":{\"card_id\":\"" + card + "\"}}";
    }

    private static String status(String mail, String door, String lock) {
        return "{\"action\":\"mailbox_status\",\"data\":{\"mail_status\":\"" + mail + "\",\"door_status\":\""
                + door + "\",\"lock_status\":\"" + lock + "\"}}";
    }

    private String storedCard() {
        return new SQLTool(RuntimeEnvironment.getApplication()).readData("card_id");
    }

    private Drawable icon(int position) {
        frame();
        return row(tab(activity, WechatFirstTabFragment.class), R.id.recy, position).findViewById(R.id.tipImg).getBackground();
    }

    /** The first rows' icons: 'x' where one shows, '-' where none. */
    private String icons(int rows) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows; i++) shown.append(icon(i) != null ? 'x' : '-');
        return shown.toString();
    }

    @Test
    public void deleteUserForThisCardLogsOutAndOkLeaves() throws Exception {
        activity = open();
        push(logout("delete_user", CARD));
        assertEquals("", storedCard());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(activity.getString(R.string.message_expirt_credential), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frame();
        assertTrue(activity.isFinishing());
    }

    /** recyle_user and reuse log out like delete_user; a push for another card changes nothing. */
    @Test
    public void logoutPushesOnlyActForThisCard() throws Exception {
        activity = open();
        for (String action : new String[]{"delete_user", "recyle_user", "reuse"}) {
            push(logout(action, "10019999"));
        }
        assertEquals(CARD, storedCard());
        assertNull(ShadowAlertDialog.getLatestDialog());

        for (String action : new String[]{"recyle_user", "reuse"}) {
            storeLogin(RuntimeEnvironment.getApplication());
            push(logout(action, CARD));
            assertEquals(action, "", storedCard());
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(action, activity.getString(R.string.message_expirt_data), shadowOf(dialog).getMessage().toString());
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.dismiss();
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mailboxStatusAnimatesTheIcons() throws Exception {
        activity = open();
        assertTrue(waitFor(() -> icons(3).equals("xxx"))); // the server's status: mail 1, door 3, lock 2
        push(status("1", "0", "2"));
        assertEquals("x-x", icons(3));
        push(status("0", "3", "0"));
        assertEquals("-x-", icons(3));
    }

    @Test
    public void addNewVisitorRefreshesTheHistory() throws Exception {
        activity = open();
        selectTab(activity, 1);
        frame();
        WechatSecondTabFragment visitors = tab(activity, WechatSecondTabFragment.class);
        ((TabLayout) visitors.getView().findViewById(R.id.tab)).getTabAt(1).select();
        frame();
        HistoryFragment history = (HistoryFragment) visitors.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HistoryFragment).findFirst().get();
        settle(500);
        assertEquals(1, list(history, R.id.recy).getAdapter().getItemCount()); // only the "no record" row

        try (InputStream in = new URL("http://127.0.0.1:" + PORT + "/api/query_one_visitor?user_id=resident01"
                + "&password=123456&visitor_name=Ann&from=2024-05-03%2009:00&to=2024-05-03%2018:00").openStream()) {
            in.readAllBytes();
        }
        settle(300);
        assertEquals(1, list(history, R.id.recy).getAdapter().getItemCount());
        push("{\"action\":\"add_new_visitor\",\"data\":{}}");
        assertTrue(waitFor(() -> list(history, R.id.recy).getAdapter().getItemCount() == 2));
        frame();
        View first = row(history, R.id.recy, 0);
        assertEquals("Ann", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
    }
}
