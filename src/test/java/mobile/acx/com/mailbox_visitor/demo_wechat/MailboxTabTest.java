/*
 * Drives the mailbox tab of the main screen through MainScreen's helpers: openMain stores a login
 * and starts the app, then row titles and tip icons are read from the tab's RecyclerView. The
 * tests check that the rows follow the stored display settings, that the icons follow the status
 * the server reports, that the background poll ends once every activity is destroyed, and that
 * hiding the mail rows shifts neither the other rows' icons nor their click targets.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.first.MailBox_RecordFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.first.WechatFirstTabFragment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MailboxTabTest extends MainScreen {

    /**
     * The item count is compared first, so a missing or extra row fails before any title; each
     * position's tv_title must then equal its string resource, in order.
     */
    private void assertRows(int... titles) {
        assertEquals(titles.length, mailboxList().getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(main.getString(titles[i]), text(row(mailboxList(), i), R.id.tv_title));
        }
    }

    @Test
    public void showsTheStoredRowsAndAnimatesPerTheServersStatus() throws Exception {
        openMain();
        // With the default stored settings all six rows show: the three status rows, then the
        // three button rows.
        assertRows(R.string.mail_haveMail, R.string.mail_doorTampered, R.string.mail_lockStatus,
                R.string.mail_mailBtn, R.string.mail_doorBtn, R.string.mail_lockBtn);
        // seed: mail_status 1, door_status 3, lock_status 2
        assertTrue(waitFor(() -> icon(0) != null && icon(1) != null && icon(2) != null));
        assertEquals(R.drawable.xinfeng, (int) icon(0));
        assertEquals(R.drawable.men, (int) icon(1));
        assertEquals(R.drawable.suo, (int) icon(2));
    }

    @Test
    public void thePollingEndsWithTheScreen() throws Exception {
        openMain();
        assertTrue(polling());
        // Destroying the activities must stop the poll, and waitFor gives its thread time to
        // notice and end.
        destroyAll();
        assertTrue(waitFor(() -> !polling()));
    }

    /**
     * Finds the poll by scanning every live thread's stack for a frame whose class name begins
     * with the fragment's class name plus '$', as any nested or anonymous class of
     * WechatFirstTabFragment is named.
     */
    private static boolean polling() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(WechatFirstTabFragment.class.getName() + "$")) return true;
            }
        }
        return false;
    }

    @Test
    public void withoutTheMailRowTheOtherRowsKeepTheirOwnIconsAndScreens() throws Exception {
        // display_mail_status "0" hides both the mail status row and the mail button row, leaving
        // four rows.
        openMain("display_mail_status", "0");
        assertRows(R.string.mail_doorTampered, R.string.mail_lockStatus, R.string.mail_doorBtn, R.string.mail_lockBtn);
        // The door and lock icons now sit at positions 0 and 1, so each row must pick its icon by
        // its own kind, not by its position.
        assertTrue(waitFor(() -> icon(0) != null && icon(1) != null));
        assertEquals("the door row shows the door icon", R.drawable.men, (int) icon(0));
        assertEquals("the lock row shows the lock icon", R.drawable.suo, (int) icon(1));

        // Position 3 is now the lock button, so the opened record screen must get "MailBox_lock"
        // as its argument.
        row(mailboxList(), 3).performClick();
        settle(100);
        assertEquals("MailBox_lock", main.findFragment(MailBox_RecordFragment.class).getArguments()
                .getString("MailBox_RecordFragment"));
    }
}
