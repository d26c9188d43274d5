/*
 * Builds the tabbed main screen: three child fragments share one container, and a TabLayout
 * chooses which of them is visible by showing the chosen one and hiding the previous one. The
 * index of the visible fragment is kept in current, which the tab listener reads before it updates
 * it. Tapping the tab that is already selected switches nothing and posts a TabSelectedEvent on
 * the activity-scoped event bus instead. A Handler passed to FirstPagerFragment through a static
 * MessageListener2 lets that fragment ask for the tab labels to be redrawn.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.event.TabSelectedEvent;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener2;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageType;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.first.WechatFirstTabFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.WechatSecondTabFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.third.FirstPagerFragment;

/**
 * The main screen: the mailbox, visitor and settings tabs under a tab bar. Screens started from a
 * tab open over the whole main screen.
 */
public class MainFragment extends SupportFragment {
    /**
     * The order here must match mFragments and the tab positions, because tab i is labelled, and
     * relabelled by the handler, with TITLES[i].
     */
    private static final int[] TITLES = {R.string.tab_mailbox, R.string.tab_visitor, R.string.tab_setting};
    /**
     * Indexed by tab position, with FirstPagerFragment at 2.
     */
    private final SupportFragment[] mFragments = new SupportFragment[3];
    private TabLayout mBottomBar;
    /**
     * Position of the visible fragment; it starts at 0 to match the index that
     * loadMultipleRootFragment shows first.
     */
    private int current = 0;

    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // This is a static field, so each new view replaces the listener, and FirstPagerFragment's
        // messages reach the handler of the most recently created MainFragment.
        FirstPagerFragment.messageListener2 = new MessageListener2(mHandler);
        // If the child fragment manager already holds the first tab, the children were restored
        // with it, so all three are looked up; creating them again would stack duplicates in the
        // container.
        mFragments[0] = findChildFragment(WechatFirstTabFragment.class);
        if (mFragments[0] == null) {
            mFragments[0] = WechatFirstTabFragment.newInstance();
            mFragments[1] = WechatSecondTabFragment.newInstance();
            mFragments[2] = FirstPagerFragment.newInstance();
            // Adds all three to fl_tab_container, shows index 0 and hides the others.
            loadMultipleRootFragment(R.id.fl_tab_container, 0, mFragments);
        } else {
            mFragments[1] = findChildFragment(WechatSecondTabFragment.class);
            mFragments[2] = findChildFragment(FirstPagerFragment.class);
        }
        mBottomBar = (TabLayout) view.findViewById(R.id.bottomBar);
        // Tabs are added in TITLES order, so tab position i maps to mFragments[i]; the listener is
        // attached afterwards, so the automatic selection of the first tab switches nothing.
        for (int title : TITLES) {
            mBottomBar.addTab(mBottomBar.newTab().setText(title));
        }
        mBottomBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The old index must be read before it is overwritten: going from tab 0 to tab 2
                // calls showHideFragment(mFragments[2], mFragments[0]) and then sets current to 2.
                showHideFragment(mFragments[tab.getPosition()], mFragments[current]);
                current = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Subscribers on this activity's bus receive the reselected position.
                EventBusActivityScope.getDefault(_mActivity).post(new TabSelectedEvent(tab.getPosition()));
            }
        });
        return view;
    }

    // The settings tab reports a language change: relabel the tabs
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes are ignored; setting the resource ids again resolves them in the
            // current language.
            if (msg.what == MessageType.REFRESH_LANGUAGE) {
                for (int i = 0; i < TITLES.length; i++) {
                    mBottomBar.getTabAt(i).setText(TITLES[i]);
                }
            }
        }
    };

    /**
     * Opens the given screen over the whole main screen; back returns.
     */
    public void startBrotherFragment(SupportFragment targetFragment) {
        start(targetFragment);
    }
}
