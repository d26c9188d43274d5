/*
 * Event carrying one tab position, stored as given.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.event;

public class TabSelectedEvent {
    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
