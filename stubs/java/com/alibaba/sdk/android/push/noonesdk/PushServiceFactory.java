// Plain stand-in for the outside push SDK (Alibaba Cloud push), not rebuilt: just enough so the app's code runs.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * The device id is a random UUID kept in the SharedPreferences file "push_stand_in", so it stays
 * the same for the install. Nothing is sent anywhere; pushes reach the app as broadcasts.
 */
public final class PushServiceFactory {

    private static final String PREFS = "push_stand_in";
    private static final String KEY_DEVICE_ID = "device_id";

    private static volatile String deviceId;

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            if (deviceId == null && context != null) {
                init(context);
            }
            if (callback != null) {
                if (deviceId != null) {
                    callback.onSuccess(deviceId);
                } else {
                    callback.onFailed("NO_CONTEXT", "push service was not initialised");
                }
            }
        }
    };

    private PushServiceFactory() {
    }

    public static synchronized void init(Context context) {
        if (deviceId != null || context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null || id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        deviceId = id;
    }

    /**
     * Always returns the same service, also before init.
     */
    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
