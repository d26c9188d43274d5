/*
 * Carries a target fragment as an event payload; the constructor stores the reference as given.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.event;

import me.yokeyword.fragmentation.SupportFragment;

public class StartBrotherEvent {

    public SupportFragment targetFragment;

    public StartBrotherEvent(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
