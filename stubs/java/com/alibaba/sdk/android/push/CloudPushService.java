// Plain stand-in for the outside push SDK (Alibaba Cloud push), not rebuilt: just enough so the app's code runs.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    /**
     * Id of this install, stable until the app's data is cleared. Null before PushServiceFactory.init.
     */
    String getDeviceId();

    /**
     * Reports onSuccess to the callback (a null callback is allowed).
     */
    void register(Context context, CommonCallback callback);
}
