/*
 * Sends push broadcasts to MyMessageReceiver while the main screen is open and checks each action.
 * delete_user, recyle_user and reuse log out only when their card_id equals the stored card,
 * clearing card_id and showing a dialog that can't be cancelled; mailbox_status sets which status
 * icons show; add_new_visitor reloads the history list. logout and status build the JSON messages
 * by joining strings.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.Tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.MainScreen;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMessageReceiverTest extends MainScreen {
    /**
     * The card_id that the default login stores, as checked after pushes for another card.
     */
    private static final String CARD = "10010001";

    /**
     * Values are inserted without escaping, so only plain card numbers and actions belong here.
     */
    private static String logout(String action, String card) {
        return "{\"action\":\"" + action + "\",\"data\":{\"card_id\":\"" + card + "\"}}";
    }

    private static String status(String mail, String door, String lock) {
        return "{\"action\":\"mailbox_status\",\"data\":{\"mail_status\":\"" + mail + "\",\"door_status\":\""
                + door + "\",\"lock_status\":\"" + lock + "\"}}";
    }

    /**
     * Sends a server push the way the push service does, and lets the screens react (Robolectric
     * hands the broadcast on only as its clock moves).
     */
    private static void push(String json) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setClass makes the broadcast explicit, so it reaches MyMessageReceiver with the action
        // and "message" extra it reads.
        context.sendBroadcast(new Intent("mobile.acx.com.mailbox_visitor.PUSH_MESSAGE")
                .setClass(context, MyMessageReceiver.class).putExtra("message", json));
        settle(200);
    }

    private String storedCard() {
        return new SQLTool(RuntimeEnvironment.getApplication()).readData("card_id");
    }

    /** The first rows' icons: 'x' where one shows, '-' where none. */
    private String icons(int rows) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows; i++) shown.append(icon(i) != null ? 'x' : '-');
        return shown.toString();
    }

    @Test
    public void deleteUserForThisCardLogsOutAndOkLeaves() throws Exception {
        openMain();
        push(logout("delete_user", CARD));
        // The stored card is cleared as soon as the push is handled, before the dialog is
        // answered.
        assertEquals("", storedCard());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog can't be cancelled, so only its OK button closes it, and that finishes the
        // main activity.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(main.getString(R.string.message_expirt_credential), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(20);
        assertTrue(main.isFinishing());
    }

    /** recyle_user and reuse log out like delete_user; a push for another card changes nothing. */
    @Test
    public void logoutPushesOnlyActForThisCard() throws Exception {
        openMain();
        for (String action : new String[]{"delete_user", "recyle_user", "reuse"}) {
            // A card number other than CARD must leave both the stored card and the dialogs
            // untouched.
            push(logout(action, "10019999"));
        }
        assertEquals(CARD, storedCard());
        assertNull(ShadowAlertDialog.getLatestDialog());

        for (String action : new String[]{"recyle_user", "reuse"}) {
            // The previous push cleared the card, so the login is stored again before each action.
            storeLogin();
            push(logout(action, CARD));
            assertEquals(action, "", storedCard());
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // These two actions show message_expirt_data, not delete_user's
            // message_expirt_credential.
            assertEquals(action, main.getString(R.string.message_expirt_data), shadowOf(dialog).getMessage().toString());
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.dismiss();
        }
        // Dismissing these dialogs leaves the main activity running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void mailboxStatusAnimatesTheIcons() throws Exception {
        openMain();
        assertTrue(waitFor(() -> icons(3).equals("xxx"))); // the server's status: mail 1, door 3, lock 2
        // "0" hides an icon and any other value shows one: mail 1, door 0, lock 2 gives "x-x";
        // mail 0, door 3, lock 0 gives "-x-".
        push(status("1", "0", "2"));
        assertEquals("x-x", icons(3));
        push(status("0", "3", "0"));
        assertEquals("-x-", icons(3));
    }

    @Test
    public void addNewVisitorRefreshesTheHistory() throws Exception {
        openMain();
        // history(0) waits for an empty history, which still lists one row.
        RecyclerView list = history(0);
        settle(500);
        assertEquals(1, list.getAdapter().getItemCount()); // only the "no record" row

        addVisitor("Ann", 1, 3);
        settle(300);
        // A visitor added on the server alone doesn't reach the list; only the add_new_visitor
        // push reloads it.
        assertEquals(1, list.getAdapter().getItemCount());
        push("{\"action\":\"add_new_visitor\",\"data\":{}}");
        // Two items: the new visitor at position 0, then the trailing row.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("Ann", text(row(list, 0), R.id.tv_title));
    }
}
