package mobile.acx.com.mailbox_visitor.demo_wechat;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.MainFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.first.MailBox_RecordFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.first.WechatFirstTabFragment;

import static mobile.acx.com.mailbox_visitor.AppTestSupport.storeLogin;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MailboxTabTest extends MainScreens {

    private RecyclerView list() {
        return main.findFragment(MainFragment.class).findChildFragment(WechatFirstTabFragment.class)
                .getView().findViewById(R.id.recy);
    }

    /** The drawable of the row's tip icon, null when it has none. */
    private Integer icon(int position) {
        Drawable drawable = row(list(), position).findViewById(R.id.tipImg).getBackground();
        return drawable == null ? null : shadowOf(drawable).getCreatedFromResId();
    }

    private void assertRows(int... titles) {
        assertEquals(titles.length, list().getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(main.getString(titles[i]), text(row(list(), i), R.id.tv_title));
        }
    }

    @Test
    public void showsTheStoredRowsAndAnimatesPerTheServersStatus() throws Exception {
        openMain();
        assertRows(R.string.mail_haveMail, R.string.mail_doorTampered, R.string.mail_lockStatus,
                R.string.mail_mailBtn, R.string.mail_doorBtn, R.string.mail_lockBtn);
        // seed: mail_status 1, door_status 3, lock_status 2
        assertTrue(await(() -> icon(0) != null && icon(1) != null && icon(2) != null));
        assertEquals(R.drawable.xinfeng, (int) icon(0));
        assertEquals(R.drawable.men, (int) icon(1));
        assertEquals(R.drawable.suo, (int) icon(2));
    }

    @Test
    public void withoutTheMailRowTheOtherRowsKeepTheirOwnIconsAndScreens() throws Exception {
        storeLogin(RuntimeEnvironment.getApplication());
        new SQLTool(RuntimeEnvironment.getApplication()).updateSQLData("display_mail_status", "0");
        startMain();
        assertRows(R.string.mail_doorTampered, R.string.mail_lockStatus, R.string.mail_doorBtn, R.string.mail_lockBtn);
        assertTrue(await(() -> icon(0) != null && icon(1) != null));
        assertEquals("the door row shows the door icon", R.drawable.men, (int) icon(0));
        assertEquals("the lock row shows the lock icon", R.drawable.suo, (int) icon(1));

        row(list(), 3).performClick();
        frames(100);
        assertEquals("MailBox_lock", main.findFragment(MailBox_RecordFragment.class).getArguments()
                .getString("MailBox_RecordFragment"));
    }
}
