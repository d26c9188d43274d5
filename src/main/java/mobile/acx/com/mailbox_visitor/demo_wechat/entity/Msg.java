/*
 * Holds one message string, which the no-argument constructor leaves null.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.entity;

public class Msg {

    public String message;

    public Msg() {
    }

    public Msg(String message) {
        this.message = message;
    }

}
