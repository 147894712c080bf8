/*
 * Stand-in for the Aimiplay SDK's account service, which no registry serves: no sign-in server
 * and no dialogs. login signs in a new guest, logout drops the login, exit answers at once
 * without an exit dialog, and submitData logs the role data it got.
 */
package com.aimiplay.sdk;

import android.app.Activity;
import android.util.Log;

import com.aimiplay.sdk.base.AimiLoginResult;
import com.aimiplay.sdk.base.AimiRoleData;

import java.util.UUID;

public class AimiSdkAccount {
    private static final String TAG = "AimiSdkAccount";
    private static final AimiSdkAccount INSTANCE = new AimiSdkAccount();

    public static AimiSdkAccount getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        AimiplaySdk sdk = AimiplaySdk.getInstance();
        String uid = UUID.randomUUID().toString();
        AimiLoginResult result = new AimiLoginResult(activity.getPackageName(), uid, "guest_" + uid.substring(0, 8),
                sdk.getCurrChannel(), sdk.getCurrChannelName(), UUID.randomUUID().toString());
        sdk.setLoginResult(result);
        Log.i(TAG, "login uid=" + uid);
        sdk.getListener().onLoginResult(result);
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout");
        AimiplaySdk.getInstance().setLoginResult(null);
        AimiplaySdk.getInstance().getListener().onResult(8, "logout");
    }

    public void exit(Activity activity) {
        Log.i(TAG, "exit");
        AimiplaySdk.getInstance().getListener().onResult(15, "exit");
    }

    public void submitData(AimiRoleData roleData, Activity activity) {
        Log.i(TAG, "submitData " + roleData);
    }
}
