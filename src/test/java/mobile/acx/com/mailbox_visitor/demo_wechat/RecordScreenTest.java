/*
 * Opens MailBox_RecordFragment from the mailbox tab's button rows and checks its list against the
 * three server logs in LOGS: newest first, the orange highlight on the newest mail row, loading
 * more at the end and clearing. open clicks a button row and waits for the three seeded records,
 * view looks ids up in the current record fragment, and back waits until that fragment is gone, so
 * the next open meets a new one.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.first.MailBox_RecordFragment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RecordScreenTest extends MainScreen {
    /**
     * The server logs that the clean button must empty, checked after the click.
     */
    private static final String[] LOGS = {"query_top_mailbox_history_log", "query_top_mailbox_door_status_log",
            "query_top_mailbox_lock_status_log"};

    @Before
    public void setUp() throws Exception {
        // Every test starts from the default login, with all six rows shown, so the button rows
        // are at positions 3, 4 and 5.
        openMain();
    }

    /** Clicks a button row of the mailbox tab (3 mail, 4 door, 5 lock) and waits for the 3 records. */
    private RecyclerView open(int buttonRow) throws Exception {
        row(mailboxList(), buttonRow).performClick();
        // Waits both for the fragment and for exactly three items, the number of seeded records in
        // each log.
        assertTrue(waitFor(() -> main.findFragment(MailBox_RecordFragment.class) != null
                && ((RecyclerView) view(R.id.recordRecy)).getAdapter().getItemCount() == 3));
        return view(R.id.recordRecy);
    }

    private <T extends View> T view(int id) {
        return main.findFragment(MailBox_RecordFragment.class).getView().findViewById(id);
    }

    private void back() throws Exception {
        view(R.id.backBtn).performClick();
        // Waits for the fragment's removal so that a later view() call can't reach the old screen.
        assertTrue(waitFor(() -> main.findFragment(MailBox_RecordFragment.class) == null));
    }

    private void assertRow(RecyclerView list, int position, String time, int title) {
        assertEquals(time, text(row(list, position), R.id.tv_Time));
        assertEquals(main.getString(title), text(row(list, position), R.id.tv_title));
    }

    @Test
    public void eachButtonRowListsItsServerLogNewestFirst() throws Exception {
        // a stored password of ampersand, space and plus reaches the server as it is
        standIn.home().put("password", "p&ss +1=");
        storeLogin("mailBox_user_pw", "p&ss +1=");
        RecyclerView mail = open(3);
        assertRow(mail, 0, "2024-05-02 10:42:31", R.string.mail_PleaseCheckMail);
        assertRow(mail, 1, "2024-05-01 19:05:12", R.string.mail_mailCheck);
        // only the newest mail row is orange, also once its holder is bound to another row
        RecyclerView.ViewHolder first = mail.findViewHolderForAdapterPosition(0);
        TextView title = first.itemView.findViewById(R.id.tv_title);
        int orange = main.getResources().getColor(R.color.orange_location);
        assertEquals(orange, title.getCurrentTextColor());
        // Rebinding the same holder to position 1 must clear the orange; an adapter that only ever
        // set the color would leave a reused holder orange.
        mail.getAdapter().bindViewHolder(first, 1);
        assertNotEquals(orange, title.getCurrentTextColor());
        back();
        RecyclerView door = open(4);
        // The door log is listed newest first as well.
        assertRow(door, 0, "2024-05-02 11:03:17", R.string.mail_normal);
        assertRow(door, 1, "2024-05-01 07:55:40", R.string.mail_mailDoor);
        back();
        RecyclerView lock = open(5);
        assertRow(lock, 0, "2024-05-02 10:45:02", R.string.mail_mailLock);
        assertRow(lock, 1, "2024-05-01 19:06:20", R.string.mail_normal);
    }

    @Test
    @Config(qualifiers = "h200dp") // a screen too short for the three records
    public void scrollingToTheEndLoadsMoreAndCleanEmptiesTheLogs() throws Exception {
        RecyclerView door = open(4);
        // Scrolling to the last record reaches the end of the list, which adds a loading footer
        // (count 4) until the reloaded log replaces it (count 3).
        door.smoothScrollToPosition(2);
        // the loading footer shows, then the reloaded log replaces it
        assertTrue(waitFor(() -> door.getAdapter().getItemCount() == 4));
        assertTrue(waitFor(() -> door.getAdapter().getItemCount() == 3));
        assertRow(door, 0, "2024-05-02 11:03:17", R.string.mail_normal);

        // Cleaning from the door screen leaves one row showing record_no and empties all three
        // server logs, not only the door log.
        view(R.id.cleanBtn).performClick();
        assertTrue(waitFor(() -> door.getAdapter().getItemCount() == 1));
        assertEquals(main.getString(R.string.record_no), text(row(door, 0), R.id.tv_title));
        for (String log : LOGS) assertEquals(0, serverLog(log).length());
    }
}
