/*
 * Application class that only passes creation on to the SDK's application base.
 */
package org.cocos2dx.lua;

import com.aimiplay.sdk.AimiplayApplicaton;

public class BaseApplication extends AimiplayApplicaton {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
