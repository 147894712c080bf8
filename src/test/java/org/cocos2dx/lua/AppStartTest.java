package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensGameAndSdkInitResultRunsTheLoginAskedBefore() throws Exception {
        AppActivity game = Game.start().get();
        assertTrue(Game.splash instanceof ShengheSplashActivity);
        assertTrue(Game.splash.isFinishing());
        assertTrue(game.isResumed());

        LuaJavaBridge.setPlatfromListener(Game.LUA);
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        assertNull(Game.agent("call_agent_login"));

        Game.idle();
        JSONObject login = new JSONObject(Game.agent("call_agent_login"));
        assertTrue(login.getString("userId").length() > 0);
        assertTrue(login.getString("token").length() > 0);
        assertNotNull(login.getString("userName"));
        assertEquals("1001", login.getString("channelId"));
    }
}
