package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.third;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import mailboxserver.MailboxServer;
import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.MainActivity;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;

import static mobile.acx.com.mailbox_visitor.AppTestSupport.*;
import static mobile.acx.com.mailbox_visitor.demo_wechat.MainScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstPagerFragmentTest {
    private static final int[] TABS = {R.string.tab_mailbox, R.string.tab_visitor, R.string.tab_setting};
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

    private void choose(int label) {
        FirstPagerFragment settings = tab(activity, FirstPagerFragment.class);
        row(settings, R.id.settingRecy, 0).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(label).performClick();
        assertFalse(popup.isShowing());
        frame();
    }

    /** The settings rows and the bottom tabs carry the app's own strings of the current locale. */
    private void assertLabels(MainActivity screen, String settingsLabel, String visitorsTab) {
        FirstPagerFragment settings = tab(screen, FirstPagerFragment.class);
        assertEquals(settingsLabel, screen.getString(R.string.labLanguage));
        assertEquals(visitorsTab, screen.getString(R.string.tab_visitor));
        assertEquals(settingsLabel, ((TextView) row(settings, R.id.settingRecy, 0).findViewById(R.id.setting_itemLabel)).getText().toString());
        assertTrue(((TextView) row(settings, R.id.settingRecy, 1).findViewById(R.id.setting_itemLabel)).getText().toString()
                .startsWith(screen.getString(R.string.appVersion)));
        TabLayout bar = main(screen).getView().findViewById(R.id.bottomBar);
        for (int i = 0; i < TABS.length; i++) {
            assertEquals(screen.getString(TABS[i]), bar.getTabAt(i).getText().toString());
        }
    }

    @Test
    public void languagePopupRelabelsTheScreenAndTheNextStartKeepsIt() throws Exception {
        activity = open();
        selectTab(activity, 2);
        assertLabels(activity, "Language", "Visitors");

        choose(R.id.labSelect_zh_rCN);
        assertLabels(activity, "语言", "访客");
        choose(R.id.labSelect_zh_en);
        assertLabels(activity, "Language", "Visitors");
        choose(R.id.labSelect_zh_rTW);
        assertLabels(activity, "語言", "訪客");
        assertEquals("zh_TW", new SQLTool(activity).readData("language"));

        // A new process starts in the device's language; StartActivity applies the stored one.
        close(activity);
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Configuration english = new Configuration(resources.getConfiguration());
        english.setLocale(Locale.ENGLISH);
        resources.updateConfiguration(english, resources.getDisplayMetrics());
        assertEquals("Visitors", RuntimeEnvironment.getApplication().getString(R.string.tab_visitor));
        activity = startApp();
        frame();
        selectTab(activity, 2);
        assertLabels(activity, "語言", "訪客");
    }
}
