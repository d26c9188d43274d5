package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.first;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mailboxserver.MailboxServer;
import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.MainActivity;

import static mobile.acx.com.mailbox_visitor.AppTestSupport.*;
import static mobile.acx.com.mailbox_visitor.demo_wechat.MainScreen.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WechatFirstTabFragmentTest {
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

    /** Rows 3, 4, 5 open the mail, door and lock logs: each shows its own newest seed entry. */
    @Test
    public void eachRecordRowOpensItsOwnLogAndBackReturns() throws Exception {
        activity = open();
        WechatFirstTabFragment mailbox = tab(activity, WechatFirstTabFragment.class);
        assertEquals(6, list(mailbox, R.id.recy).getAdapter().getItemCount());
        String[] newest = {"2024-05-02 10:42:31", "2024-05-02 11:03:17", "2024-05-02 10:45:02"};
        for (int i = 0; i < 3; i++) {
            row(mailbox, R.id.recy, 3 + i).performClick();
            frames(400);
            MailBox_RecordFragment record = activity.findFragment(MailBox_RecordFragment.class);
            assertTrue(record.isVisible());
            assertTrue(main(activity).isHidden());
            assertTrue(waitFor(() -> {
                frame();
                return list(record, R.id.recordRecy).getAdapter().getItemCount() == 3;
            }));
            TextView time = row(record, R.id.recordRecy, 0).findViewById(R.id.tv_Time);
            assertEquals("row " + (3 + i), newest[i], time.getText().toString());

            record.getView().findViewById(R.id.backBtn).performClick();
            frames(400);
            assertFalse(record.isAdded());
            assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
            assertTrue(main(activity).isVisible());
        }
    }
}
