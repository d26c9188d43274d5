/*
 * Sets up the process at start: it stores a static instance, loads two saved settings from shared
 * preferences into a SysSetting object, creates the local database, then starts the cloud push
 * channel and crash reporting. Other code reads the settings through sysInfo and saves them with
 * saveSetting. The static helpers name and version read through the stored instance. sendMessage
 * forwards a code and text to whichever MessageListener was registered last.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.bluetooth;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.SysSetting;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener;

public final class MyApplication extends Application implements Thread.UncaughtExceptionHandler {

    /**
     * Android thread priorities run more favoured as the number gets lower; onCreate uses
     * PRIORITY_NORMAL as a ceiling.
     */
    final static int PRIORITY_HIGH = -19;
    final static int PRIORITY_NORMAL = -2;
    final static int PRIORITY_LOW = 0;

    /**
     * Set in onCreate; the static helpers dereference it, so they need onCreate to have run first.
     */
    private static MyApplication instance;
    public SysSetting sysInfo;
    SharedPreferences sharePrefrences;
    public static String url = "http://203.0.113.10:65374";
    private Context context;
    /**
     * Holds a single shared target: setMessageListener replaces any earlier one, and null turns
     * forwarding off.
     */
    public static MessageListener messageListener;

    public static void setMessageListener(MessageListener messageListener) {
        MyApplication.messageListener = messageListener;
    }
    /**
     * Does nothing while no listener is set; otherwise it posts what and msg through that
     * listener's Handler.
     */
    public static void sendMessage(int what, String msg) {
        if (null != messageListener) {
            messageListener.sendMessage(what, msg);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        System.exit(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        MobSDK.init(this);

        // Example: the usual default of 0 is greater than -2, so the thread is raised to -2, while
        // a thread already at -10 is left alone; a failed read also returns 0 and so also triggers
        // the raise.
        if (getCurrentThreadPriority() > PRIORITY_NORMAL) {
            setCurrentThreadPriority(PRIORITY_NORMAL);
        }

        // instance and sysInfo must exist before getSetting runs, because getSetting writes into
        // sysInfo's fields and reads sharePrefrences.
        instance = this;
        sysInfo = new SysSetting();

        // saveSetting, saveNewActiveCode and getSetting all use this same preferences file; the
        // mode lets other processes see its updates.
        sharePrefrences = context.getSharedPreferences("SELLER_SETTING_INFO", Context.MODE_MULTI_PROCESS);

        initAppParams();

        // Keys that were never saved load as empty strings.
        getSetting();

        SQLTool mySQL = new SQLTool(this);
        mySQL.createDB();

        initCloudChannel(this);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    static int getCurrentThreadPriority() {
        try {
            int threadId = android.os.Process.myTid();
            return android.os.Process.getThreadPriority(threadId);
        } catch (Exception e) {
        }
        // Fallback used when the priority query throws.
        return 0;
    }

    static void setCurrentThreadPriority(int priority) {
        try {
            int threadId = android.os.Process.myTid();
            android.os.Process.setThreadPriority(threadId, priority);
        } catch (Exception ignored) {
        }
    }


    static String name() {
        return getStringResource(R.string.app_name);
    }

    static String version() {

        // Returned unchanged if the package lookup throws.
        String version = "1.0";
        try {
            version = instance.getPackageManager().getPackageInfo(
                    instance.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return version;
    }


    static String getStringResource(int resource_id) {
        return instance.getString(resource_id);
    }

    public boolean saveSetting() {
        try {
            // apply queues the write in the background, so true means the edit was queued, not
            // that it reached disk.
            sharePrefrences.edit()
                    .putString("visitor_history", sysInfo.visitor_history)
                    .putString("Acceptance_of_privacy_Agreement", sysInfo.Acceptance_of_privacy_Agreement)
                    .apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Writes only visitor_history, so the privacy agreement value stays as last saved.
     */
    public boolean saveNewActiveCode() {
        try {
            SharedPreferences.Editor editor = sharePrefrences.edit();
            editor.putString("visitor_history", sysInfo.visitor_history);
            editor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean getSetting() {
        Log.v(" --- applacition --- ", " --- getSetting ---- ");
        try {
            sysInfo.visitor_history = sharePrefrences.getString("visitor_history", "");
            sysInfo.Acceptance_of_privacy_Agreement = sharePrefrences.getString("Acceptance_of_privacy_Agreement", "");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getSIM_ID() {
        // Returns what TelephonyManager.getDeviceId reports; without the phone-state permission
        // that call throws a SecurityException.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String strImeiNumber = telephonyManager.getDeviceId();
        return strImeiNumber;
    }

    private void initAppParams() {
        // Make sure the local data folder exists
        File file = new File("sdcard/ACXMobileAccess/data/");
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders.
            file.mkdirs();
        }
    }

    private void initCloudChannel(Context applicationContext) {
        // The factory has to be initialised before getCloudPushService returns the service used
        // below.
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        Log.e("ContentValues", " ----- device id ---------------- " + pushService.getDeviceId());

        // Registration completes asynchronously, and only the success path goes on to log the
        // current time.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("ContentValues", "init cloudchannel 初始化云推送通道 success");
                getAlicloudNotificationTime();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d("ContentValues", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }

        });
    }

    /**
     * Logs the current epoch time in milliseconds and returns 1; the success callback discards the
     * result.
     */
    private int getAlicloudNotificationTime(){

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1=new Date(System.currentTimeMillis());
        Log.v("date1 --- ", date1.getTime()+"");
        return  1;
    }
}
