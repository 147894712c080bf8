/*
 * Stand-in for the Aimiplay SDK's entry point, which no registry serves: no sign-in service
 * behind it. init answers the ready result (code 1) on the main thread a moment later, as a
 * starting SDK does, and the current login is kept here.
 */
package com.aimiplay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.aimiplay.sdk.base.AimiLoginResult;
import com.aimiplay.sdk.platform.AimiSdkResultListener;

public class AimiplaySdk {
    private static final long INIT_MILLIS = 500;
    private static final AimiplaySdk INSTANCE = new AimiplaySdk();
    private AimiSdkResultListener listener;
    private AimiLoginResult loginResult;

    public static AimiplaySdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, final AimiSdkResultListener resultListener) {
        listener = resultListener;
        new Handler(Looper.getMainLooper()).postDelayed(() -> resultListener.onResult(1, "init success"), INIT_MILLIS);
    }

    AimiSdkResultListener getListener() {
        return listener;
    }

    public AimiLoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(AimiLoginResult result) {
        loginResult = result;
    }

    public String getCurrChannel() {
        return "0";
    }

    public String getCurrChannelName() {
        return "guest";
    }
}
