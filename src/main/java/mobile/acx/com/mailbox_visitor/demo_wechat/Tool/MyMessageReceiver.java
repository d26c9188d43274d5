package mobile.acx.com.mailbox_visitor.demo_wechat.Tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener_notification;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener_refresh_visitor;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageType;
import mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.HttpRequest;

/**
 * Receives server pushes (action mobile.acx.com.mailbox_visitor.PUSH_MESSAGE). The string extra
 * "message" holds the server's JSON {"action": ..., "data": {...}}, which is passed on to whichever
 * screens have registered a listener in the static fields below.
 */
public class MyMessageReceiver extends BroadcastReceiver {

    private static final String EXTRA_MESSAGE = "message";

    /** Set by MainActivity; gets every push as NOTIFICATION_DEFAULT. */
    public static MessageListener m_MessageListener;
    /** Set by WechatFirstTabFragment; gets every push as MAILBOX_NOTIFICATION. */
    public static MessageListener_notification messageListener_notification;
    /** Set by HistoryFragment; gets VISITOR_REFRESH_HISTORY when a visitor was added. */
    public static MessageListener_refresh_visitor messageListener_refresh_visitor;

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent == null ? null : intent.getStringExtra(EXTRA_MESSAGE);
        if (json == null || json.length() == 0) {
            return;
        }
        Log.v(" --- push --- ", " ---- message ---- " + json);

        // Read each field once, so a listener cleared by another thread in between is not used.
        MessageListener main = m_MessageListener;
        if (main != null) {
            main.sendMessage(MessageType.NOTIFICATION_DEFAULT, json);
        }
        MessageListener_notification notification = messageListener_notification;
        if (notification != null) {
            notification.sendMessage(MessageType.MAILBOX_NOTIFICATION, json);
        }
        MessageListener_refresh_visitor refresh = messageListener_refresh_visitor;
        if (refresh != null && "add_new_visitor".equals(HttpRequest.parseDataToString(json, "action"))) {
            refresh.sendMessage(MessageType.VISITOR_REFRESH_HISTORY, json);
        }
    }
}
