/*
 * Supplies the fragments of a ViewPager: page 0 is an OtherPagerFragment built with an empty
 * argument, and every later page is a new HistoryFragment. Both the page count and the tab labels
 * come from the title array, so the number of titles decides how many pages exist.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.HistoryFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second.OtherPagerFragment;

public class WechatPagerFragmentAdapter extends FragmentPagerAdapter {
    private String[] mTitles;


    public WechatPagerFragmentAdapter(FragmentManager fm, String... mTitles) {
        super(fm);
        this.mTitles = mTitles;
    }


    /**
     * Swapping the titles and notifying the pager updates the labels and the page count, so a
     * longer array adds more HistoryFragment pages.
     */
    public void setPageTitle(String... mTitles) {
        this.mTitles = mTitles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {


        if(position ==0){
           return OtherPagerFragment.newInstance("");
        }

        return HistoryFragment.newInstance();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position stays below mTitles.length because getCount returns that length.
        return mTitles[position];
    }
}
