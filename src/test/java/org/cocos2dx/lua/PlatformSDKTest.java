/*
 * Drives PlatformSDK's result listener by hand to check which SDK codes become exit, logout and
 * login messages to Lua.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.aimiplay.sdk.base.AimiLoginResult;
import com.aimiplay.sdk.platform.AimiSdkResultListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {

    @Test
    public void logoutReachesLua() throws Exception {
        Game.ready();
        PlatformSDK.logoutSDK(AppActivity.instance);
        // logoutSDK ends in a call_agent_logout message with empty args.
        assertEquals("", Game.agent("call_agent_logout"));
    }

    @Test
    public void exitCodesReachLuaWithTrueFor16Only() throws Exception {
        Game.ready();
        PlatformSDK.getSdkResultListener().onResult(16, "");
        // Code 16 sends args true; code 15, which AimiSdkAccount.exit also reports, sends empty
        // args.
        assertEquals("true", Game.agent("call_agent_exit"));
        PlatformSDK.getSdkResultListener().onResult(15, "");
        assertEquals("", Game.agent("call_agent_exit"));
    }

    @Test
    public void accountSwitchLogsInOnlyFor27WithResult() throws Exception {
        Game.ready();
        AimiSdkResultListener sdk = PlatformSDK.getSdkResultListener();
        AimiLoginResult other = new AimiLoginResult("app", "u2", "bob", "0", "guest", "t2");
        // Code 26, and code 27 without a result, both leave Lua without a login message.
        sdk.onSwitchAccountResult(26, other, "");
        sdk.onSwitchAccountResult(27, null, "");
        assertNull(Game.agent("call_agent_login"));
        sdk.onSwitchAccountResult(27, other, "");
        // Login args come from the switched account: uid u2, username bob and token t2.
        JSONObject login = new JSONObject(Game.agent("call_agent_login"));
        assertEquals("u2", login.getString("userId"));
        assertEquals("bob", login.getString("userName"));
        assertEquals("t2", login.getString("token"));
    }
}
