package mobile.acx.com.mailbox_visitor.demo_wechat.base;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the screens started over the main screen: back closes the screen and returns below.
 */
public abstract class BaseBackFragment extends SupportFragment {

    @Override
    public boolean onBackPressedSupport() {
        pop();
        return true;
    }
}
