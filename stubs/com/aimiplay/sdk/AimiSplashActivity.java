/*
 * Stand-in for the Aimiplay SDK's splash-ad screen, which no registry serves: it shows no ad and
 * stops the splash as soon as it has started.
 */
package com.aimiplay.sdk;

import android.app.Activity;

public class AimiSplashActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        onSplashStop();
    }

    public void onSplashStop() {
    }
}
