/*
 * Stand-in for the Aimiplay SDK's billing service, which no registry serves: it logs the params
 * it got and always answers unpaid.
 */
package com.aimiplay.sdk;

import android.util.Log;

import com.aimiplay.sdk.base.AimiPayParams;
import com.aimiplay.sdk.base.AimiPayResult;

public class AimiSdkPay {
    private static final String TAG = "AimiSdkPay";
    private static final int UNPAID = -1;
    private static final AimiSdkPay INSTANCE = new AimiSdkPay();

    public static AimiSdkPay getInstance() {
        return INSTANCE;
    }

    public void pay(AimiPayParams params) {
        Log.i(TAG, "pay " + params);
        AimiplaySdk.getInstance().getListener().onPayResult(new AimiPayResult(UNPAID));
    }
}
