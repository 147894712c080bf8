/*
 * Splash screen whose end opens AppActivity and then finishes itself, so back navigation skips the
 * splash.
 */
package org.cocos2dx.lua;

import android.content.Intent;

import com.aimiplay.sdk.AimiSplashActivity;

public class ShengheSplashActivity extends AimiSplashActivity {
    // 开屏展示结束后进入游戏主界面
    @Override
    public void onSplashStop() {
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }
}
