package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mailboxserver.MailboxServer;
import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.MainActivity;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.first.WechatFirstTabFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.WechatSecondTabFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.third.FirstPagerFragment;

import static mobile.acx.com.mailbox_visitor.AppTestSupport.startServer;
import static mobile.acx.com.mailbox_visitor.demo_wechat.MainScreen.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private MailboxServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        activity = open();
    }

    @After
    public void tearDown() {
        close(activity);
        server.stop();
    }

    private void assertShown(int position) {
        Fragment[] tabs = {tab(activity, WechatFirstTabFragment.class), tab(activity, WechatSecondTabFragment.class),
                tab(activity, FirstPagerFragment.class)};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals("tab " + i, i == position, tabs[i].isVisible());
        }
    }

    @Test
    public void selectingATabShowsItsScreenAndHidesTheOthers() {
        assertShown(0);
        selectTab(activity, 2);
        assertShown(2);
        selectTab(activity, 1);
        assertShown(1);
        selectTab(activity, 0);
        assertShown(0);
    }

    @Test
    public void backAtATabAsksForASecondPressThenExits() {
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
