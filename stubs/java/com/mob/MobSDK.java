// Plain stand-in for the outside sharing SDK (MobTech ShareSDK), not rebuilt: just enough so the app's code runs.
package com.mob;

import android.content.Context;

public final class MobSDK {

    private static volatile Context context;

    private MobSDK() {
    }

    /**
     * Keeps the application context (or the given one when it has none).
     */
    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /**
     * Null before init.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Reports onComplete(null): nothing is sent anywhere, and sharing does not depend on the answer.
     */
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
