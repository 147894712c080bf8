/*
 * Starts the app from its launcher intent and checks that a login Lua asks for before the SDK's
 * init result arrives is held until the main looper delivers that result.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        // Before idle the init result has not arrived, so no login has reached Lua yet.
        assertNull(Game.agent("call_agent_login"));

        Game.idle();
        assertNotNull(Game.agent("call_agent_login"));
    }
}
