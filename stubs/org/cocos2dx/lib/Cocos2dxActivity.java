/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity, which no registry serves: no GL view and
 * no native engine. It keeps the created activity for getContext() and runs runOnGLThread work in
 * order on one thread that stands for the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public void runOnGLThread(Runnable runnable) {
        // cocos2d-x itself hands this to its GL surface view's queueEvent, so the work runs on the
        // render thread.
        sGLThread.execute(runnable);
    }
}
