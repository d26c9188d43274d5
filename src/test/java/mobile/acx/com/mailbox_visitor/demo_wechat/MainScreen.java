package mobile.acx.com.mailbox_visitor.demo_wechat;

import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import mobile.acx.com.mailbox_visitor.AppTestSupport;
import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.MainFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.first.WechatFirstTabFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.HistoryFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.OtherPagerFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.Qrcode_shareFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.WechatSecondTabFragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests of the logged-in main screen: opening it, its tabs, the visitors pages, the card. */
public abstract class MainScreen extends AppTestSupport {
    protected MainActivity main;

    /** Opens the app with the stored login (and the given stored changes): StartActivity shows the main screen. */
    protected MainActivity openMain(String... changes) throws Exception {
        storeLogin(changes);
        main = startApp();
        settle(100);
        return main;
    }

    protected <T extends Fragment> T tab(Class<T> type) {
        return main.findFragment(MainFragment.class).findChildFragment(type);
    }

    /** Taps a bottom tab: 0 mailbox, 1 visitors, 2 settings. */
    protected void selectTab(int position) {
        TabLayout.Tab tab = ((TabLayout) main.findViewById(R.id.bottomBar)).getTabAt(position);
        if (!tab.isSelected()) tab.select();
        idle(20);
    }

    /** The mailbox tab's rows: 3 status rows, then 3 button rows (those the stored display settings show). */
    protected RecyclerView mailboxList() {
        return tab(WechatFirstTabFragment.class).getView().findViewById(R.id.recy);
    }

    /** The resource of the mailbox row's tip icon, null when it shows none. */
    protected Integer icon(int position) {
        Drawable drawable = row(mailboxList(), position).findViewById(R.id.tipImg).getBackground();
        return drawable == null ? null : shadowOf(drawable).getCreatedFromResId();
    }

    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment f : tab(WechatSecondTabFragment.class).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    /** Taps the visitors tab, then (once its pages are laid out) its page tab: 0 new visitor, 1 history. */
    protected <T extends Fragment> T page(int position, Class<T> type) throws Exception {
        selectTab(1);
        assertTrue(waitFor(() -> shown(OtherPagerFragment.class) != null && shown(HistoryFragment.class) != null));
        ((TabLayout) tab(WechatSecondTabFragment.class).getView().findViewById(R.id.tab)).getTabAt(position).select();
        assertTrue(waitFor(() -> shown(type).getUserVisibleHint()));
        return shown(type);
    }

    /** The history list once it shows the given number of visitors (and its clear row). */
    protected RecyclerView history(int visitors) throws Exception {
        RecyclerView list = page(1, HistoryFragment.class).getView().findViewById(R.id.recy);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == visitors + 1 && list.getChildCount() == visitors + 1));
        return list;
    }

    /** The visitor card screen, when open. */
    protected View card() {
        Fragment f = main.findFragment(Qrcode_shareFragment.class);
        return f != null && f.isResumed() ? f.getView() : null;
    }
}
