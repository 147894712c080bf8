/*
 * Runs the app as a fresh launch would: it restores the bridge and utility statics, starts the
 * launcher activity and then the game activity it opens, and reads what reached Lua from the log
 * lines the GL-thread bridge writes. Tests call start or ready first, then lua, agent or logs to
 * inspect results.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.aimiplay.sdk.AimiplaySdk;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the game as Android does and reads what reached Lua. */
final class Game {
    /** The handle that Lua registers with setPlatfromListener. */
    static final int LUA = 7;
    /**
     * The launcher activity from the last start, kept so tests can check that it finished.
     */
    static Activity splash;
    /**
     * Initial values of the non-final statics of PlatformSDK, LuaJavaBridge and YileUtil, captured
     * on the first start and written back on every later one.
     */
    private static final Map<Field, Object> FRESH = new HashMap<>();

    /**
     * Android starts the game in a new process, while Robolectric keeps one set of loaded classes
     * for all tests: the statics go back to a new process's values first. The launcher activity
     * then runs; the SDK's init result waits on the main looper until {@link #idle()}.
     */
    static ActivityController<AppActivity> start() throws Exception {
        // Waits for the previous test's GL-thread work to finish before the logs are cleared, so
        // late output cannot leak into this test.
        if (AppActivity.instance != null) lua();
        ShadowLog.clear();
        if (FRESH.isEmpty()) {
            for (Class<?> c : new Class<?>[] {PlatformSDK.class, LuaJavaBridge.class, YileUtil.class}) {
                for (Field f : c.getDeclaredFields()) {
                    // Static finals are skipped, since Field.set would throw on them.
                    if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                    f.setAccessible(true);
                    FRESH.put(f, f.get(null));
                }
            }
        }
        for (Map.Entry<Field, Object> e : FRESH.entrySet()) e.getKey().set(null, e.getValue());
        // The SDK singleton is outside the reset, so its saved login is dropped by hand.
        AimiplaySdk.getInstance().setLoginResult(null);

        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives create, start and resume, so the launcher has already asked to start the
        // game activity, which is read back next.
        splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        ActivityController<AppActivity> game = (ActivityController<AppActivity>) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        // Lua first calls LuaJavaBridge, and so loads it, once the game's activity exists.
        Field context = LuaJavaBridge.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, AppActivity.getContext());
        return game;
    }

    /** Starts the game and lets the SDK's init result arrive; Lua registers its listener. */
    static ActivityController<AppActivity> ready() throws Exception {
        ActivityController<AppActivity> game = start();
        idle();
        LuaJavaBridge.setPlatfromListener(LUA);
        return game;
    }

    static void idle() {
        // Runs all tasks now queued on the main looper, such as runOnUiThread posts and the SDK's
        // init result.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    /** What reached Lua's listener on the GL thread so far, in order. */
    static List<String> lua() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // This task is queued behind any earlier GL-thread work; once it runs, everything pushed
        // before it has been logged.
        AppActivity.instance.runOnGLThread(done::countDown);
        // Fails the test if the GL thread does not drain within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Only lines for handle 7 count, with the prefix stripped: "7 on GLThread: onLogout" gives
        // "onLogout".
        String prefix = LUA + " on GLThread: ";
        List<String> got = new ArrayList<>();
        for (String msg : logs(Cocos2dxLuaJavaBridge.TAG)) {
            if (msg.startsWith(prefix)) got.add(msg.substring(prefix.length()));
        }
        return got;
    }

    /** The args of the last {"func", "caller", "args"} message to Lua with that func, or null. */
    static String agent(String func) throws Exception {
        String args = null;
        for (String msg : lua()) {
            // Plain lines such as onLogout are not JSON and are skipped.
            if (!msg.startsWith("{")) continue;
            JSONObject json = new JSONObject(msg);
            // Later matches overwrite earlier ones, so the last message with that func wins.
            if (func.equals(json.getString("func"))) args = json.getString("args");
        }
        return args;
    }

    static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) msgs.add(item.msg);
        return msgs;
    }
}
