package mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.ToolInstance;
import mobile.acx.com.mailbox_visitor.demo_wechat.bluetooth.MyApplication;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageType;

/**
 * Calls to the mailbox server. Each call takes the listener in m_MessageListener at the moment it
 * is made (callers set it just before), sends a GET request on a new thread to
 * "http://" + mailbox address + "/api/" + call name + "?" + parameters, and hands the result to
 * that listener as (MessageType code, text). Only query_one_visitor answers through its callback.
 */
public class NetworkRequest {

    public static MyApplication application;
    public static MessageListener m_MessageListener;

    public interface NetWorkCallback {
        void onSuccess(String successMsg);

        void onFailure(String failureMsg);
    }

    private static final String TAG = "NetworkRequest";
    private static final int TIMEOUT_MS = 5000;

    /**
     * 10: "1" once the server accepts the activation code and password and the home details are
     * stored, otherwise the server's error text (or the connection error). data already carries
     * the activation code and password; the request goes to ipAddress.
     */
    public static void login(final Context context, String data, String activeCode, String ipAddress, final String pw) {
        request(context, ipAddress, "login", data, new Reply(MessageType.LOGIN_MAILBOX, null) {
            @Override
            String answer(String body, boolean accepted) {
                if (!accepted) return refusal(body);
                String home = HttpRequest.parseDataToString(body, "data");
                SQLTool sqlTool = new SQLTool(context);
                sqlTool.updateSQLData(SQLTool.mailBox_userID, HttpRequest.parseDataToString(home, "user_id"));
                sqlTool.updateSQLData(SQLTool.mailBox_userPw, pw);
                String[] keys = {SQLTool.mailBox_home_id, SQLTool.mailBox_tower, SQLTool.mailBox_unit,
                        SQLTool.mailBox_floor, SQLTool.mailBox_display_mail_status,
                        SQLTool.mailBox_display_door_status, SQLTool.mailBox_display_lock_status};
                for (String key : keys) {
                    sqlTool.updateSQLData(key, HttpRequest.parseDataToString(home, key));
                }
                return "1";
            }
        });
    }

    /**
     * 12: "1" once this device (its push device id) is registered for the activation code, which
     * is then stored; otherwise the server's error text. type is not used.
     */
    public static void RegisterUser(final String activeCode, final Context context, String type) {
        String params = param("active_code", activeCode)
                + param("password", new SQLTool(context).readData(SQLTool.mailBox_userPw))
                + param("machine_id", new ToolInstance().getdeviceID())
                + param("machine_type", Build.BRAND);
        request(context, null, "register_user", params, new Reply(MessageType.LOGIN_ACTIVECODE, null) {
            @Override
            String answer(String body, boolean accepted) {
                if (!accepted) return refusal(body);
                new SQLTool(context).updateSQLData(SQLTool.activeCode, activeCode);
                return "1";
            }
        });
    }

    /**
     * 14: "login_1" once the card id of this device is fetched and stored under card_id,
     * otherwise the server's error text. type is not used.
     */
    public static void getQR_Code_Content(final Context context, String activeCode, String type) {
        String params = param("active_code", activeCode)
                + param("password", new SQLTool(context).readData(SQLTool.mailBox_userPw))
                + param("machine_id", new ToolInstance().getdeviceID());
        request(context, null, "get_qr_code_content", params, new Reply(MessageType.LOGIN_QRCODE, null) {
            @Override
            String answer(String body, boolean accepted) {
                if (!accepted) return refusal(body);
                new SQLTool(context).updateSQLData(SQLTool.card_id, HttpRequest.parseDataToString(body, "card_id"));
                return "login_1";
            }
        });
    }

    /**
     * 1000: the status JSON, or "". The caller sends only the home id, so the stored user id and
     * password are added here.
     */
    public static void query_mailbox_status(Context context, String params) {
        SQLTool sqlTool = new SQLTool(context);
        String credentials = param("user_id", sqlTool.readData(SQLTool.mailBox_userID))
                + param("password", sqlTool.readData(SQLTool.mailBox_userPw));
        request(context, null, "query_mailbox_status", params + credentials, bodyOr(MessageType.MAILBOX_STATUS, ""));
    }

    /** 1001: JSON with "log", newest first, or "". */
    public static void query_top_mailbox_history_log(Context context, String params) {
        request(context, null, "query_top_mailbox_history_log", params, bodyOr(MessageType.MAILBOX_STATUS_MAIL, ""));
    }

    /** 1002: JSON with "log", newest first, or "". */
    public static void query_top_mailbox_door_status_log(Context context, String params) {
        request(context, null, "query_top_mailbox_door_status_log", params, bodyOr(MessageType.MAILBOX_STATUS_DOOR, ""));
    }

    /** 1003: JSON with "log", newest first, or "". */
    public static void query_top_mailbox_lock_status_log(Context context, String params) {
        request(context, null, "query_top_mailbox_lock_status_log", params, bodyOr(MessageType.MAILBOX_STATUS_LOCK, ""));
    }

    /** 1004: "1" when the server cleared the three mailbox logs, else "0". */
    public static void clear_all_mail_box_log(Context context, String params) {
        request(context, null, "clear_all_mail_box_log", params, resultOf(MessageType.MAILBOX_STATUS_CLEAN));
    }

    /** 16: JSON with the visitor limits and the current visitor count, or "0". */
    public static void query_home_setting(Context context, String params) {
        request(context, null, "query_home_setting", params, bodyOr(MessageType.VISITOR_GET_SETTING, "0"));
    }

    /**
     * Creates a visitor. On the worker thread: onSuccess with the JSON holding card_id, qr_code
     * and daterange_to, onSuccess("0") when the server refuses, onFailure when it can't be reached.
     */
    public static void query_one_visitor(Context context, String params, final NetWorkCallback callback) {
        request(context, null, "query_one_visitor", params, new Reply(MessageType.VISITOR_CREATE, null) {
            @Override
            String answer(String body, boolean accepted) {
                return accepted ? body : "0";
            }

            @Override
            void deliver(MessageListener listener, boolean reached, String text) {
                if (reached) callback.onSuccess(text);
                else callback.onFailure(text);
            }
        });
    }

    /** 100: JSON with "log" (visitors, newest first), or "0". */
    public static void query_top_visitor_record(Context context, String params) {
        request(context, null, "query_top_visitor_record", params, bodyOr(MessageType.VISITOR_RECORD, "0"));
    }

    /** 102: the deleted card id, or "0". */
    public static void delete_one_visitor(Context context, String params, final String cardID) {
        request(context, null, "delete_one_visitor", params, new Reply(MessageType.VISITOR_DELETE_CURRENT, "0") {
            @Override
            String answer(String body, boolean accepted) {
                return accepted ? cardID : "0";
            }
        });
    }

    /** 101: "1" when the server cleared the visitor list, else "0". */
    public static void clear_all_visitor_record(Context context, String params) {
        request(context, null, "clear_all_visitor_record", params, resultOf(MessageType.VISITOR_DELETE_ALL));
    }

    /** 20: "1" when the server removed this device, else "0". */
    public static void user_logout(Context context, String params) {
        request(context, null, "user_logout", params, resultOf(MessageType.LOGOUT));
    }

    /**
     * When the preferences hold a PEM certificate under "https_cer", HTTPS connections trust that
     * certificate (and only it); otherwise the platform defaults stay.
     */
    public static void checkHttpsCer(Context context, SharedPreferences preferences) {
        String pem = preferences == null ? "" : preferences.getString("https_cer", "");
        if (pem == null || pem.length() == 0) return;
        try {
            Certificate certificate = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.UTF_8)));
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("mailbox", certificate);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        } catch (Exception e) {
            Log.w(TAG, "https_cer not usable, keeping the default trust: " + e);
        }
    }

    /**
     * Turns the server's answer into the text to deliver. accepted is true when the answer's
     * "result" is "1". failure is the text sent when the server can't be reached (null: the
     * error's message).
     */
    private abstract static class Reply {
        final int code;
        final String failure;

        Reply(int code, String failure) {
            this.code = code;
            this.failure = failure;
        }

        abstract String answer(String body, boolean accepted);

        void deliver(MessageListener listener, boolean reached, String text) {
            if (listener != null) listener.sendMessage(code, text);
        }
    }

    /** The whole answer when accepted, otherwise (and on failure) the given text. */
    private static Reply bodyOr(int code, final String otherwise) {
        return new Reply(code, otherwise) {
            @Override
            String answer(String body, boolean accepted) {
                return accepted ? body : otherwise;
            }
        };
    }

    /** "1" when accepted, otherwise (and on failure) "0". */
    private static Reply resultOf(int code) {
        return new Reply(code, "0") {
            @Override
            String answer(String body, boolean accepted) {
                return accepted ? "1" : "0";
            }
        };
    }

    /** The server's error message, or its whole answer when it has none. */
    private static String refusal(String body) {
        String message = HttpRequest.parseDataToString(body, "message");
        return message.length() > 0 ? message : body;
    }

    /**
     * Sends the request on a new thread, then delivers reply's text to the listener captured
     * now. host null means the stored mailbox address.
     */
    private static void request(Context context, String host, String call, String params, final Reply reply) {
        final MessageListener listener = m_MessageListener;
        if (host == null) host = new SQLTool(context).readData(SQLTool.mailBox_ipAddress);
        final String url = "http://" + host + "/api/" + call + "?" + toQuery(params);
        new Thread() {
            @Override
            public void run() {
                String text;
                boolean reached = false;
                try {
                    String body = get(url);
                    text = reply.answer(body, HttpRequest.parseDataToString(body, "result").equals("1"));
                    reached = true;
                } catch (Exception e) {
                    Log.w(TAG, url + " failed: " + e);
                    if (reply.failure != null) text = reply.failure;
                    else text = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                reply.deliver(listener, reached, text);
            }
        }.start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Drops the callers' leading "&" and percent-encodes every character that may not stand in a
     * query as it is (spaces, non-ASCII, ...). Escapes the callers already made are kept.
     */
    private static String toQuery(String params) {
        String query = params == null ? "" : params.replaceFirst("^&+", "");
        StringBuilder out = new StringBuilder();
        for (byte b : query.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || (c != 0 && "-._~&=%+!$'()*,;:@/?".indexOf(c) >= 0)) {
                out.append(c);
            } else {
                out.append(String.format("%%%02X", b & 0xff));
            }
        }
        return out.toString();
    }

    public static String param(String name, String value) {
        try {
            return "&" + name + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "&" + name + "=" + value;
        }
    }
}
