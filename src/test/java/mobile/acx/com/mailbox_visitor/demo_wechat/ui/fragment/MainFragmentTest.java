/*
 * Tests MainFragment on the opened main screen: a selected bottom tab shows only its child
 * fragment, a permission result with empty arrays leaves the activity open, and back asks for a
 * second press before exiting. setUp opens the main screen with the default login before each
 * test.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment;

import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.MainScreen;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.first.WechatFirstTabFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.WechatSecondTabFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.third.FirstPagerFragment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest extends MainScreen {
    @Before
    public void setUp() throws Exception {
        openMain();
    }

    private void assertShown(int position) {
        // Listed in bottom-tab order 0, 1, 2, matching the positions selectTab takes.
        Fragment[] tabs = {tab(WechatFirstTabFragment.class), tab(WechatSecondTabFragment.class), tab(FirstPagerFragment.class)};
        for (int i = 0; i < tabs.length; i++) {
            // Only the fragment at the selected position may be visible; every other one must be
            // hidden.
            assertEquals("tab " + i, i == position, tabs[i].isVisible());
        }
    }

    @Test
    public void selectingATabShowsItsScreenAndHidesTheOthers() {
        assertShown(0);
        // Tabs are selected out of order so that each switch hides a different fragment.
        selectTab(2);
        assertShown(2);
        selectTab(1);
        assertShown(1);
        selectTab(0);
        assertShown(0);
    }

    @Test
    public void anInterruptedPermissionRequestLeavesTheScreenOpen() {
        // Request code 100 with empty permission and result arrays, as an interrupted request
        // delivers, must not finish the activity.
        main.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertFalse(main.isFinishing());
    }

    @Test
    public void backAtATabAsksForASecondPressThenExits() {
        // The first back press only shows the press_again_exit toast; a second press with no clock
        // movement in between finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
