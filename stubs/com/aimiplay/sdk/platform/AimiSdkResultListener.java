/*
 * Stand-in for the Aimiplay SDK's result callback, which no registry serves.
 */
package com.aimiplay.sdk.platform;

import com.aimiplay.sdk.base.AimiLoginResult;
import com.aimiplay.sdk.base.AimiPayResult;

public interface AimiSdkResultListener {
    void onLoginResult(AimiLoginResult result);

    void onPayResult(AimiPayResult result);

    void onSwitchAccountResult(int errorCode, AimiLoginResult result, String message);

    void onResult(int errorCode, String message);
}
