/*
 * Robolectric tests of the activity's ties to Lua and the SDK: the enter-game handler, role
 * submission, lifecycle forwarding and the Back key exit flow. Each test starts the game through
 * Game, which resets statics first.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void enterGameReturnsAtOnceAndEndsLoadingOnUiThread() throws Exception {
        Game.ready();
        LuaJavaBridge.showActivityIndicator("Loading");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Calling from a worker thread shows the handler returns at once; the dialog only closes
        // after the main looper runs the posted hide.
        String got = Executors.newSingleThreadExecutor()
                .submit(() -> AppInterface.callHandler("agent_enter_game", "")).get();
        assertEquals("", got);
        assertTrue(dialog.isShowing());
        Game.idle();
        assertFalse(dialog.isShowing());
        assertEquals("", AppInterface.callHandler("no_such_handler", ""));
    }

    @Test
    public void sendUserInfoSubmitsRoleAndLogsBadJson() throws Exception {
        Game.ready();
        // Malformed JSON still returns an empty string and submits nothing; only the valid call
        // reaches the SDK, so exactly one submitData log exists.
        assertEquals("", AppInterface.callHandler("send_user_info", "{oops"));
        assertEquals("", AppInterface.callHandler("send_user_info",
                "{\"data_type\":\"1\",\"role_id\":\"r1\",\"role_name\":\"Ann\",\"zone_id\":\"2\",\"account_id\":\"acc\"}"));
        List<String> submitted = Game.logs("AimiSdkAccount");
        assertEquals(1, submitted.size());
        assertTrue(submitted.get(0).contains("roleId=r1"));
        // data_type 1 becomes roleType=1 in the role data the SDK receives.
        assertTrue(submitted.get(0).contains("roleType=1"));
    }

    @Test
    public void lifecycleReachesPlatformSdkAndBackOpensExitFlow() throws Exception {
        ActivityController<AppActivity> game = Game.ready();
        game.pause().stop().restart().resume().newIntent(new Intent());
        AppActivity activity = game.get();
        activity.startActivityForResult(new Intent("pick"), 4);
        // receiveResult delivers the result for request 4 to onActivityResult, which forwards it
        // with both codes.
        shadowOf(activity).receiveResult(new Intent("pick"), 0, null);

        // dispatchKeyEvent returns true because PlatformSDK opened the exit flow, so the activity
        // keeps running and Lua gets call_agent_exit with empty args.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals("", Game.agent("call_agent_exit"));

        game.pause().stop().destroy();
        List<String> hooks = Game.logs("shenghe_sdk");
        // The list follows the order in which the controller drove the lifecycle, showing each
        // callback reaches PlatformSDK once.
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent", "onActivityResult requestCode=4 resultCode=0", "onPause", "onStop", "onDestroy"), hooks);
    }
}
