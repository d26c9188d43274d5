/*
 * Hosts two pages, new visitors and visitor history, in a ViewPager backed by
 * WechatPagerFragmentAdapter, with the two titles taken from string resources and the tabs bound
 * to the pager. Whenever the fragment is shown again after being hidden, a new adapter built from
 * the child fragment manager replaces the old one on the pager.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.adapter.WechatPagerFragmentAdapter;
import mobile.acx.com.mailbox_visitor.demo_wechat.base.BaseMainFragment;

public class WechatSecondTabFragment extends BaseMainFragment {

    private TabLayout mTab;
    private ViewPager mViewPager;

    private WechatPagerFragmentAdapter pagerFragmentAdapter;



    public static WechatSecondTabFragment newInstance() {
        
        Bundle args = new Bundle();
        
        WechatSecondTabFragment fragment = new WechatSecondTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wechat_fragment_tab_second, container, false);
        initView(view);
        return view;
    }



    private void initView(View view) {
        mTab = (TabLayout) view.findViewById(R.id.tab);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // setupWithViewPager below clears these tabs and rebuilds them from the adapter, so the
        // page titles come from the adapter.
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());

        // Titles are passed in page order, with new visitors first and history second.
        pagerFragmentAdapter = new WechatPagerFragmentAdapter(getChildFragmentManager(),getString(R.string.visitor_new),getString(R.string.visitor_history));

        mViewPager.setAdapter(pagerFragmentAdapter);
        mTab.setupWithViewPager(mViewPager);



    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);



    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(" --- "," --onResume---- second --- ");
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires only when the fragment becomes visible again; swapping in a fresh adapter makes
        // the pager set up its pages anew.
        if (!hidden)
        {
            Log.v(" --- "," --onHiddenChanged---- second ---show ");
            pagerFragmentAdapter = new WechatPagerFragmentAdapter(getChildFragmentManager(),getString(R.string.visitor_new),getString(R.string.visitor_history));
            mViewPager.setAdapter(pagerFragmentAdapter);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v(" --- "," --setUserVisibleHint -- -senond--- ");
    }


}
