/*
 * Wraps a Handler and posts a Message carrying the given code as what, with the text stored under
 * the key MsgString_visitor, so receivers must read that key.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.listener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MessageListener_refresh_visitor {
    private Handler mHandler;

    public MessageListener_refresh_visitor(Handler handler) {
        this.mHandler = handler;
    }

    public void sendMessage(int what, String msg) {
        Message message = new Message();
        message.what = what;
        Bundle data = new Bundle();
        data.putString("MsgString_visitor", msg);
        message.setData(data);
        mHandler.sendMessage(message);

    }
}
