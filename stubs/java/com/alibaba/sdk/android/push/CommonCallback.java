// Plain stand-in for the outside push SDK (Alibaba Cloud push), not rebuilt: just enough so the app's code runs.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
