/*
 * Hosts the game on the Cocos2d-x activity. onCreate records the instance, builds AppInterface so
 * the Lua-callable handlers exist, then starts the SDK with PlatformSDK's result listener. Every
 * lifecycle callback, key press, activity result and new intent is then forwarded to PlatformSDK.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.aimiplay.sdk.AimiplaySdk;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主界面：启动SDK，并把生命周期转给PlatformSDK
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set by onCreate and not cleared by this class in onDestroy; static helpers and tests reach
     * the activity through it.
     */
    public static AppActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The AppInterface constructor stores itself as the static instance, so Lua calls through
        // callHandler return an empty string until this line has run.
        new AppInterface(this);
        AimiplaySdk.getInstance().init(this, PlatformSDK.getSdkResultListener());
    }

    /**
     * Lua通知已进入游戏：结束加载状态
     */
    public void onEnterGame() {
        // YileUtil posts the hide to the UI thread, so Lua may call this from the GL thread.
        YileUtil.hideActivityIndicator(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // false means PlatformSDK opened the exit flow: the key is handled and the game stays.
        if (!PlatformSDK.onKeyDown(this, keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformSDK.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // PlatformSDK hears of the destroy before the base class tears down, unlike the other
        // hooks, which run after super.
        PlatformSDK.onDestroy(this);
        super.onDestroy();
    }
}
