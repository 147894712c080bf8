/*
 * Exercises LuaJavaBridge from the Lua side: the onInit message and push gating on the listener,
 * each callPlatformFunc command (init, login variants, exit, pay, role data, alerts, bad input),
 * the config strings, and the device helpers it passes on to YileUtil. Every test starts from
 * Game's reset state and reads results from Lua's messages, the SDK logs or Robolectric shadows.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.aimiplay.sdk.AimiplaySdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LuaJavaBridgeTest {
    /**
     * A pay command with price 6, count 1, 60 in-game coins and order A1; the pay test traces each
     * of these fields into the SDK call.
     */
    private static final String PAY = "{\"func\":\"pay\",\"goodsname\":\"60 元宝\",\"goodsprice\":6,\"goodsnumber\":1,"
            + "\"goodsshopid\":3,\"goodsvcoin\":60,\"orderid\":\"A1\"}";
    /**
     * A full role record with subType 2; the submit test shows that without roleVip the bridge
     * submits nothing.
     */
    private static final String ROLE = "{\"func\":\"submitExtendData\",\"subType\":\"2\",\"roleId\":\"r9\",\"roleName\":\"Hero\","
            + "\"roleLevel\":\"30\",\"zoneId\":\"5\",\"zoneName\":\"S5\",\"roleGender\":\"女\",\"roleJob\":\"mage\","
            + "\"roleVip\":\"3\",\"accountId\":\"acc1\"}";

    @Test
    public void listenerGetsOnInit() throws Exception {
        Game.ready();
        // onInit is one pipe-separated line: platform name, channel id, OS release, manufacturer,
        // install id and model.
        String[] fields = Game.lua().get(0).split("\\|");
        assertEquals(Arrays.asList("onInit", "aimiplay", "1001", Build.VERSION.RELEASE, Build.MANUFACTURER,
                LuaJavaBridge.getConfigString("system_code"), Build.MODEL), Arrays.asList(fields));
    }

    @Test
    public void pushReachesLuaOnlyWithListener() throws Exception {
        Game.start();
        // Before setPlatfromListener nothing reaches Lua.
        LuaJavaBridge.pushPlatformFunc("early");
        assertTrue(Game.lua().isEmpty());
        LuaJavaBridge.setPlatfromListener(Game.LUA);
        LuaJavaBridge.pushPlatformFunc("{\"func\":\"x\"}");
        List<String> got = Game.lua();
        assertEquals("{\"func\":\"x\"}", got.get(got.size() - 1));
    }

    @Test
    public void initSdkLogsInOnlyOnceLoginWasAsked() throws Exception {
        Game.ready();
        LuaJavaBridge.callPlatformFunc("{\"func\":\"initSdk\"}");
        // initSdk before any login request starts no login.
        assertNull(Game.agent("call_agent_login"));
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        String first = Game.agent("call_agent_login");
        // Once login was asked, each initSdk logs in again; AimiSdkAccount.login makes a new uid
        // each time, so the second args differ from the first.
        LuaJavaBridge.callPlatformFunc("{\"func\":\"initSdk\"}");
        String second = Game.agent("call_agent_login");
        assertTrue(first != null && second != null && !first.equals(second));
    }

    @Test
    public void loginWhenReadyGivesSdkAccount() throws Exception {
        Game.ready();
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        JSONObject login = new JSONObject(Game.agent("call_agent_login"));
        // Login args copy uid, username and token from the SDK's saved login, plus channel id
        // 1001.
        assertEquals(AimiplaySdk.getInstance().getLoginResult().getUid(), login.getString("userId"));
        assertEquals(AimiplaySdk.getInstance().getLoginResult().getUsername(), login.getString("userName"));
        assertEquals(AimiplaySdk.getInstance().getLoginResult().getToken(), login.getString("token"));
        assertEquals("1001", login.getString("channelId"));
    }

    @Test
    public void testloginUsesAccountAndPassword() throws Exception {
        Game.ready();
        LuaJavaBridge.callPlatformFunc("{\"func\":\"testlogin\",\"account\":\"tom\",\"password\":\"pw\"}");
        JSONObject login = new JSONObject(Game.agent("call_agent_login"));
        // testlogin skips the SDK: account fills both userId and userName, and password becomes
        // the token.
        assertEquals("tom", login.getString("userId"));
        assertEquals("tom", login.getString("userName"));
        assertEquals("pw", login.getString("token"));
    }

    @Test
    public void reloginSendsLogoutThenChangeAccount() throws Exception {
        Game.ready();
        LuaJavaBridge.callPlatformFunc("{\"func\":\"relogin\"}");
        List<String> got = Game.lua();
        // relogin ends with two plain lines, onLogout then onChangeAccount, in that order.
        assertEquals(Arrays.asList("onLogout", "onChangeAccount"), got.subList(got.size() - 2, got.size()));
    }

    @Test
    public void showExitGoesThroughSdkOnlyWhenReady() throws Exception {
        Game.start();
        LuaJavaBridge.setPlatfromListener(Game.LUA);
        LuaJavaBridge.callPlatformFunc("{\"func\":\"showExit\"}");
        // Before the init result, showExit answers Lua with empty exit args directly, without
        // calling the SDK's exit.
        assertEquals("", Game.agent("call_agent_exit"));
        assertFalse(Game.logs("AimiSdkAccount").contains("exit"));

        // ready restarts the game and resets statics, so this half sees the SDK ready.
        Game.ready();
        LuaJavaBridge.callPlatformFunc("{\"func\":\"showExit\"}");
        assertEquals("", Game.agent("call_agent_exit"));
        // Now the SDK's exit runs; its result code 15 still gives empty args.
        assertTrue(Game.logs("AimiSdkAccount").contains("exit"));
    }

    @Test
    public void payReachesSdkWithSavedLoginAndRoleAndLogsUnpaid() throws Exception {
        Game.ready();
        LuaJavaBridge.callPlatformFunc("{\"func\":\"testlogin\",\"account\":\"tom\",\"password\":\"pw\"}");
        LuaJavaBridge.callPlatformFunc(ROLE);
        // The pay log must combine the saved testlogin token pw, the role record (account acc1,
        // role r9, zone 5) and the command: price 6 prints as amount=6.00 and goodsvcoin 60 as
        // gameCount=60.
        LuaJavaBridge.callPlatformFunc(PAY);
        String pay = Game.logs("AimiSdkPay").get(0);
        for (String field : new String[] {"amount=6.00", "count=1", "gameCount=60", "username=acc1", "roleid=r9",
                "serverid=5", "productid=3", "productname=60 元宝", "paytoken=pw", "orderid=A1"}) {
            assertTrue(pay, pay.contains(field));
        }
        // The hook log records the pay result as -1, the unpaid case.
        assertTrue(Game.logs("shenghe_sdk").contains("pay result=-1"));

        // Without goodsvcoin, gameCount falls back to goodsnumber, here 2.
        LuaJavaBridge.callPlatformFunc(PAY.replace("\"goodsnumber\":1", "\"goodsnumber\":2").replace(",\"goodsvcoin\":60", ""));
        assertTrue(Game.logs("AimiSdkPay").get(1).contains("gameCount=2"));
    }

    @Test
    public void submitExtendDataReachesSdkAndSyncsLoginName() throws Exception {
        Game.ready();
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        // Dropping roleVip makes the bridge skip the submission, so no submitData log appears.
        LuaJavaBridge.callPlatformFunc(ROLE.replace(",\"roleVip\":\"3\"", ""));
        assertTrue(Game.logs("AimiSdkAccount").stream().noneMatch(m -> m.startsWith("submitData")));

        LuaJavaBridge.callPlatformFunc(ROLE);
        String role = Game.logs("AimiSdkAccount").stream().filter(m -> m.startsWith("submitData")).findFirst().get();
        for (String field : new String[] {"roleType=2", "roleId=r9", "roleName=Hero", "serverId=5", "serverName=S5",
                "level=30", "vip=3", "job=mage", "sex=2", "accountId=acc1"}) {
            assertTrue(role, role.contains(field));
        }
        // Submitting role data also replaces the saved login's username with accountId.
        assertEquals("acc1", AimiplaySdk.getInstance().getLoginResult().getUsername());
    }

    @Test
    public void alertShowsToast() throws Exception {
        Game.ready();
        LuaJavaBridge.callPlatformFunc("{\"func\":\"alert\",\"msg\":\"hello\",\"time\":3}");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badCallsAreLoggedAndRunNothing() throws Exception {
        Game.ready();
        int before = Game.lua().size();
        LuaJavaBridge.callPlatformFunc("not json");
        LuaJavaBridge.callPlatformFunc("{\"account\":\"tom\"}");
        // Input that is not JSON and JSON without func each log the same parse error once under
        // the Legend tag.
        assertEquals(2, Collections.frequency(Game.logs("Legend"), "Json解析错误"));
        LuaJavaBridge.callPlatformFunc("{\"func\":\"updateEnd\"}");
        LuaJavaBridge.callPlatformFunc("{\"func\":\"onLoginZkOK\"}");
        // updateEnd and onLoginZkOK are accepted but push nothing to Lua.
        assertEquals(before, Game.lua().size());
    }

    @Test
    public void configStringsForEachKey() throws Exception {
        Game.ready();
        assertEquals("aimiplay", LuaJavaBridge.getConfigString("platform_name"));
        assertEquals("aimi", LuaJavaBridge.getConfigString("platform_tag"));
        assertEquals("1001", LuaJavaBridge.getConfigString("platform_id"));
        // system_code is the install id: non-empty and the same on a second read.
        String uuid = LuaJavaBridge.getConfigString("system_code");
        assertTrue(uuid.length() > 0);
        assertEquals(uuid, LuaJavaBridge.getConfigString("system_code"));
        assertEquals("Android " + Build.VERSION.RELEASE, LuaJavaBridge.getConfigString("system_name"));
        assertEquals("1.0.0", LuaJavaBridge.getConfigString("version"));
        assertEquals("1", LuaJavaBridge.getConfigString("version_code"));
        assertEquals("", LuaJavaBridge.getConfigString("assets_code"));
        // device_size is two positive whole numbers joined by a pipe.
        assertTrue(LuaJavaBridge.getConfigString("device_size").matches("[1-9][0-9]*\\|[1-9][0-9]*"));
        assertEquals("", LuaJavaBridge.getConfigString("nope"));
    }

    @Test
    public void netStateFollowsActiveNetwork() throws Exception {
        Game.ready();
        ConnectivityManager cm = (ConnectivityManager) AppActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 0 means no network, 1 Wi-Fi and 2 any other connected type, as YileUtil.getNetState maps
        // them.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, LuaJavaBridge.getNetState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, LuaJavaBridge.getNetState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, LuaJavaBridge.getNetState());
    }

    @Test
    public void versionFromManifest() throws Exception {
        Game.ready();
        // 1.0.0 and 1 come from the test app's manifest.
        assertEquals("1.0.0", LuaJavaBridge.getVersion());
        assertEquals(1, LuaJavaBridge.getVersionCode());
    }

    @Test
    public void sdCardStateAndPath() throws Exception {
        Game.ready();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(LuaJavaBridge.existSDCard());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(LuaJavaBridge.existSDCard());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), LuaJavaBridge.getSDCardPath());
    }

    @Test
    public void activityIndicatorShowsAndGoes() throws Exception {
        Game.ready();
        // Hiding first shows that a hide with no dialog is harmless.
        LuaJavaBridge.hideActivityIndicator();
        LuaJavaBridge.showActivityIndicator("Loading");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading", shadowOf(dialog).getMessage().toString());
        LuaJavaBridge.hideActivityIndicator();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showToastShowsText() throws Exception {
        Game.ready();
        LuaJavaBridge.showToast("saved", 1);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installApkAsksInstaller() throws Exception {
        Game.ready();
        LuaJavaBridge.installApk("/sdcard/update.apk");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("file:///sdcard/update.apk"), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void openUrlAsksBrowser() throws Exception {
        Game.ready();
        LuaJavaBridge.openURL("https://example.org/news");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.org/news"), intent.getData());
    }

    @Test
    public void restartAppStartsLauncherInFreshTaskAndEndsProcess() throws Exception {
        Game.ready();
        LuaJavaBridge.restartApp();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The launch intent points at the launcher activity, which opens the game again.
        assertEquals(ShengheSplashActivity.class.getName(), intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Other flags may be set; only these two are checked.
        assertEquals(flags, intent.getFlags() & flags);
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
