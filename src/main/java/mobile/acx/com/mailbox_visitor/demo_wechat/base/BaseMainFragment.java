package mobile.acx.com.mailbox_visitor.demo_wechat.base;

import android.widget.Toast;

import me.yokeyword.fragmentation.SupportFragment;

import mobile.acx.com.mailbox_visitor.R;

/**
 * Base of the main screen's tabs. Back at a tab asks for a second press within two seconds, which
 * leaves the app.
 */
public abstract class BaseMainFragment extends SupportFragment {
    private static final long WAIT_TIME = 2000L;
    private long touchTime = 0;

    @Override
    public boolean onBackPressedSupport() {
        if (super.onBackPressedSupport()) return true;
        if (System.currentTimeMillis() - touchTime < WAIT_TIME) {
            _mActivity.finish();
        } else {
            touchTime = System.currentTimeMillis();
            Toast.makeText(_mActivity, R.string.press_again_exit, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
