/*
 * Exercises the language popup on settings tab 2. Each choice must relabel the settings rows and
 * the bottom tabs with that locale's strings, and the last choice must survive a restart. choose
 * opens the popup from the first settings row and taps one language. assertLabels checks main's
 * resources against literal strings, then checks the views against those resources. The final part
 * destroys all activities, forces the application resources back to English, and reopens the app
 * to see the stored language applied.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.third;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.MainScreen;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstPagerFragmentTest extends MainScreen {
    /**
     * Ordered as the bottomBar tabs, so TABS[i] is checked against tab i.
     */
    private static final int[] TABS = {R.string.tab_mailbox, R.string.tab_visitor, R.string.tab_setting};

    private RecyclerView settings() {
        return tab(FirstPagerFragment.class).getView().findViewById(R.id.settingRecy);
    }

    private void choose(int label) {
        row(settings(), 0).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(label).performClick();
        // Picking a language must also close the popup.
        assertFalse(popup.isShowing());
        idle(20);
    }

    /** The settings rows and the bottom tabs carry the app's own strings of the current locale. */
    private void assertLabels(String settingsLabel, String visitorsTab) {
        // Compared with literal strings, so main's own resources must have switched locale, not
        // just the views.
        assertEquals(settingsLabel, main.getString(R.string.labLanguage));
        assertEquals(visitorsTab, main.getString(R.string.tab_visitor));
        assertEquals(settingsLabel, text(row(settings(), 0), R.id.setting_itemLabel));
        // The version row only has to begin with the appVersion string.
        assertTrue(text(row(settings(), 1), R.id.setting_itemLabel).startsWith(main.getString(R.string.appVersion)));
        TabLayout bar = main.findViewById(R.id.bottomBar);
        for (int i = 0; i < TABS.length; i++) {
            assertEquals(main.getString(TABS[i]), bar.getTabAt(i).getText().toString());
        }
    }

    @Test
    public void languagePopupRelabelsTheScreenAndTheNextStartKeepsIt() throws Exception {
        openMain();
        selectTab(2);
        assertLabels("Language", "Visitors");

        choose(R.id.labSelect_zh_rCN);
        assertLabels("语言", "访客");
        choose(R.id.labSelect_zh_en);
        assertLabels("Language", "Visitors");
        choose(R.id.labSelect_zh_rTW);
        assertLabels("語言", "訪客");
        // The rTW choice is stored under "language" as "zh_TW".
        assertEquals("zh_TW", new SQLTool(main).readData("language"));

        // A new process starts in the device's language; StartActivity applies the stored one.
        destroyAll();
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Configuration english = new Configuration(resources.getConfiguration());
        english.setLocale(Locale.ENGLISH);
        resources.updateConfiguration(english, resources.getDisplayMetrics());
        // Proves English is active before reopening, so Chinese labels afterwards can only come
        // from the stored setting.
        assertEquals("Visitors", RuntimeEnvironment.getApplication().getString(R.string.tab_visitor));
        openMain();
        selectTab(2);
        assertLabels("語言", "訪客");
    }
}
