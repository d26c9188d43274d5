// Stand-in for the outside library "fragmentation" (not served by a registry): a started screen
// slides in from the right and out to the right on back. Written for this app.
package me.yokeyword.fragmentation.anim;

import mobile.acx.com.mailbox_visitor.R;

public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        super(R.anim.h_fragment_enter, R.anim.h_fragment_exit, R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit);
    }
}
