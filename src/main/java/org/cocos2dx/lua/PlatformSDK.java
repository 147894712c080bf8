/*
 * Wraps the SDK's account, pay and role-data calls behind static methods that the Lua bridge and
 * AppInterface handlers use. One shared listener, exposed by getSdkResultListener, receives SDK
 * results. Its init result sets the initialized flag and replays any login asked for earlier. Its
 * login, switch-account, logout and exit results are forwarded through
 * AppInterface.jsonCallbackRunGL. Login and role data are cached in static fields, so a later
 * payment that omits role, zone or account keys takes them from the latest login or role
 * submission.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import com.aimiplay.sdk.AimiSdkAccount;
import com.aimiplay.sdk.AimiSdkPay;
import com.aimiplay.sdk.AimiplaySdk;
import com.aimiplay.sdk.base.AimiLoginResult;
import com.aimiplay.sdk.base.AimiPayParams;
import com.aimiplay.sdk.base.AimiPayResult;
import com.aimiplay.sdk.base.AimiRoleData;
import com.aimiplay.sdk.platform.AimiSdkResultListener;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Aimiplay Android SDK 接入封装。
 */
public final class PlatformSDK {
    private static final String TAG = "shenghe_sdk";

    /**
     * Public so the bridge can mark a Lua-initiated login; together with pendingLogin it decides
     * whether the init result or initSDK starts a login.
     */
    public static boolean luaLoginRequested = false;
    /**
     * Set only by the listener's init result; login, logout, exit and role submission to the SDK
     * are skipped or deferred until then.
     */
    private static boolean initialized = false;
    private static boolean initRequested = false;
    /**
     * Set when loginSDK runs before init and cleared when a login is actually issued.
     */
    private static boolean pendingLogin = false;

    /**
     * Cached account, token, role and zone from the latest onLogin or role submission; payForVcoin
     * falls back to these when its payload lacks the matching keys.
     */
    private static String accountId = "";
    private static String loginToken = "";
    private static String roleId = "";
    private static String roleName = "";
    private static String roleLevel = "";
    private static String zoneId = "";
    private static String zoneName = "";
    private static String roleVipLevel = "";

    private static final AimiSdkResultListener sdkResultListener = new AimiSdkResultListener() {
        @Override
        public void onLoginResult(AimiLoginResult result) {
            // Null results are ignored; otherwise the uid, username and token go through onLogin,
            // the same path test logins take.
            if (result == null) {
                return;
            }
            onLogin(result.getUid(), result.getUsername(), result.getToken(), 0);
        }

        @Override
        public void onPayResult(AimiPayResult result) {
            if (result == null) {
                return;
            }
            Log.d(TAG, "pay result=" + result.getErrorCode());
        }

        @Override
        public void onSwitchAccountResult(int errorCode, AimiLoginResult result, String message) {
            // Only error code 27 with a non-null result is forwarded, as a fresh login through
            // onLogin; any other code is ignored here.
            if (errorCode != 27 || result == null) {
                return;
            }
            onLogin(result.getUid(), result.getUsername(), result.getToken(), 0);
        }

        @Override
        public void onResult(int errorCode, String message) {
            switch (errorCode) {
                case 1:
                    // This is the only place initialized becomes true; a login asked for earlier
                    // by Lua or deferred by loginSDK is started now, provided AppActivity.instance
                    // exists.
                    initialized = true;
                    if ((pendingLogin || luaLoginRequested) && AppActivity.instance != null) {
                        loginSDK(AppActivity.instance);
                    }
                    break;
                case 8:
                    AppInterface.jsonCallbackRunGL("call_agent_logout", "", "");
                    break;
                // Codes 16 and 15 both report an exit to the game; 16 sends "true" as the data
                // argument and 15 sends an empty string.
                case 16:
                    AppInterface.jsonCallbackRunGL("call_agent_exit", "", "true");
                    break;
                case 15:
                    AppInterface.jsonCallbackRunGL("call_agent_exit", "", "");
                    break;
                default:
                    Log.d(TAG, "sdk result code=" + errorCode + " msg=" + message);
                    break;
            }
        }
    };

    private PlatformSDK() {
    }

    public static AimiSdkResultListener getSdkResultListener() {
        return sdkResultListener;
    }

    /**
     * If the init result has already arrived, this replays any pending or Lua-requested login;
     * otherwise it only records that init was asked for.
     */
    public static void initSDK(Activity activity) {
        if (activity == null) {
            return;
        }
        if (initialized) {
            if (pendingLogin || luaLoginRequested) {
                loginSDK(activity);
            }
            return;
        }
        initRequested = true;
    }

    /**
     * Before init this only sets pendingLogin so the init result can retry; after init it clears
     * the flag and opens the SDK login, whose outcome arrives through the shared listener's
     * onLoginResult.
     */
    public static void loginSDK(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!initialized) {
            pendingLogin = true;
            return;
        }
        pendingLogin = false;
        AimiSdkAccount.getInstance().login(activity);
    }

    public static void logoutSDK(Activity activity) {
        if (activity == null || !initialized) {
            return;
        }
        AimiSdkAccount.getInstance().logout(activity);
    }

    /**
     * Converts the bridge's typed arguments to the string-valued JSON that the main overload
     * parses, e.g. price 6 becomes "6" under amount; keys it does not set, such as role and zone,
     * come from cached state.
     */
    public static void payForVcoin(Activity activity,
                                   String goodsName,
                                   int goodsPrice,
                                   int goodsVnum,
                                   int goodsVid,
                                   int goodsVcoin,
                                   String serialId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_name", goodsName);
            jsonObject.put("goods_desc", goodsName);
            jsonObject.put("amount", String.valueOf(goodsPrice));
            jsonObject.put("count", String.valueOf(goodsVnum));
            jsonObject.put("charge_id", String.valueOf(goodsVid));
            jsonObject.put("game_count", String.valueOf(goodsVcoin));
            jsonObject.put("order_id", serialId);
            payForVcoin(activity, jsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "build pay payload failed", e);
        }
    }

    /**
     * Builds SDK pay parameters from a JSON payload, taking each field from its key, then an
     * alternate key, then cached login or role state, then a constant. Only absent keys trigger a
     * fallback: a key present with an empty string keeps the empty value, which is why userId is
     * wrapped in defaultString.
     */
    public static void payForVcoin(final Activity activity, final JSONObject paymentInfo) {
        if (activity == null || paymentInfo == null) {
            return;
        }

        String goodsName = paymentInfo.optString("goods_name", paymentInfo.optString("goods_desc", "元宝"));
        // Missing or non-numeric values fall back through parseInt: amount to 0, count to 1, and a
        // missing charge_id first to server_id and then to 0.
        int amountYuan = parseInt(paymentInfo.optString("amount", "0"), 0);
        int goodsNum = parseInt(paymentInfo.optString("count", "1"), 1);
        int chargeId = parseInt(paymentInfo.optString("charge_id", paymentInfo.optString("server_id", "0")), 0);
        // The game coins have a key of their own; without it the goods count stands in.
        int gameCount = parseInt(paymentInfo.optString("game_count", ""), goodsNum);
        // An order id missing from the payload is replaced by the current epoch milliseconds; the
        // typed overload always supplies one.
        String orderId = paymentInfo.optString("order_id", String.valueOf(System.currentTimeMillis()));
        String gameZoneId = paymentInfo.optString("server_id", defaultString(zoneId, "0"));
        String gameRoleId = paymentInfo.optString("role_id", defaultString(roleId, "0"));
        String gameRoleLevel = paymentInfo.optString("role_level", defaultString(roleLevel, "0"));
        String gameRoleName = paymentInfo.optString("role_name", defaultString(roleName, "0"));
        // Account resolution order is a non-empty userId, then the cached accountId, then
        // username, then "0"; e.g. with no userId and a cached accountId of "42", the SDK gets
        // "42".
        String gameAccountId = defaultString(paymentInfo.optString("userId",""), defaultString(accountId, paymentInfo.optString("username", "0")));
        // The zone name falls back to the cached name and, if that is empty, to the resolved zone
        // id.
        String gameZoneName = paymentInfo.optString("server_name", defaultString(zoneName, gameZoneId));
        String vipLevel = paymentInfo.optString("vip_level", defaultString(roleVipLevel, "0"));
        String balance = paymentInfo.optString("money_yb", "0");
        String partyName = paymentInfo.optString("party_name", "");
        // The pay token tries paytoken, then token, then the token cached by onLogin, else an
        // empty string.
        String paytoken = paymentInfo.optString("paytoken", paymentInfo.optString("token", defaultString(loginToken, "")));
        String timestamp = paymentInfo.optString("paytime", String.valueOf(System.currentTimeMillis() / 1000));
        String roleCreateTime = paymentInfo.optString("role_createtime", String.valueOf(System.currentTimeMillis() / 1000));
        // Remarks try three payload keys before falling back to the order id, so the order id is
        // sent as remarks when none is given.
        String remarks = paymentInfo.optString("remarks", paymentInfo.optString("pay_extra", paymentInfo.optString("extrasParams", defaultString(orderId, ""))));

        Log.i(TAG, "payForVcoin username=" + gameAccountId + ", uid=" + accountId + ", orderId=" + orderId);

        AimiPayParams payParams = new AimiPayParams();
        // The whole-yuan integer is formatted with two decimals in US locale so the separator is
        // always a dot, e.g. 6 becomes "6.00".
        payParams.setAmount(String.format(Locale.US, "%.2f", (double) amountYuan)); // 物品支付金额 单位:元
        payParams.setCount(goodsNum > 0 ? goodsNum : 1); // 物品购买数量
        // A non-positive game count, whether from the payload or the goods-count default, is
        // replaced by goodsNum; e.g. game_count 0 with count 3 sends 3.
        gameCount = gameCount > 0 ? gameCount : goodsNum;

        payParams.setGameCount(gameCount); // 游戏币数量
        payParams.setRatio("1元=10元宝"); // 显示在支付页的金额和游戏币兑换比列
        payParams.setUsername(gameAccountId);
        payParams.setRoleid(gameRoleId); // 角色id
        payParams.setRolename(gameRoleName); // 角色名称
        payParams.setServerid(gameZoneId); // 区服id
        payParams.setServername(gameZoneName); // 区服名称
        payParams.setProductid(String.valueOf(chargeId));
        payParams.setProductname(goodsName);
        payParams.setProductDesc(paymentInfo.optString("goods_desc", goodsName));
        payParams.setCurrencyName("元宝"); // 游戏币名称
        payParams.setRemarks(remarks);
        payParams.setVip(vipLevel); // VIP等级
        payParams.setLevel(gameRoleLevel); // 角色等级
        payParams.setBalance(balance); // 游戏币余额
        payParams.setPartyName(partyName);
        payParams.setPaytoken(paytoken);
        payParams.setTimestamp(timestamp);
        payParams.setOrderid(orderId);
        payParams.setRoleCreateTime(roleCreateTime);
        payParams.setNotifyParams(paymentInfo.optString("notifyparams", paymentInfo.optString("notifyParams", "")));
        payParams.getDataMap().put("accountId", gameAccountId);
        payParams.getDataMap().put("orderId", orderId);

        // The result comes back through the shared listener's onPayResult, which only logs the
        // error code.
        AimiSdkPay.getInstance().pay(payParams);
    }

    /**
     * Builds a pipe-separated string whose field positions match the index comments, e.g.
     * onInit|name|id|release|maker|uuid|model; an empty meta value leaves an empty field, so later
     * positions stay fixed.
     */
    public static void initToLua(Activity activity) {
        if (activity == null) {
            return;
        }

        StringBuilder data = new StringBuilder();
        data.append("onInit");                                                   // 0
        data.append("|").append(getAppMetaInfo("platform_name"));                // 1
        data.append("|").append(getAppMetaInfo("platform_id"));                  // 2
        data.append("|").append(Build.VERSION.RELEASE);                          // 3
        data.append("|").append(Build.MANUFACTURER);                             // 4
        data.append("|").append(YileUtil.getUUID(activity));                     // 5
        data.append("|").append(Build.MODEL);                                    // 6
        LuaJavaBridge.pushPlatformFunc(data.toString());
    }

    public static void submitExtendData(Activity activity,
                                        String subtype,
                                        String roleid,
                                        String rolename,
                                        String level,
                                        String serverid,
                                        String servername,
                                        String sex,
                                        String profession,
                                        String vipLevel,
                                        String accountId) {
        // Uses accountId as the username when none is given, then delegates to the twelve-argument
        // overload.
        submitExtendData(activity, subtype, roleid, rolename, level, serverid, servername, sex, profession, vipLevel, accountId, accountId);
    }

    public static void submitExtendData(Activity activity,
                                        String subtype,
                                        String roleid,
                                        String rolename,
                                        String level,
                                        String serverid,
                                        String servername,
                                        String sex,
                                        String profession,
                                        String vipLevel,
                                        String accountId,
                                        String username) {
        // Packs the role fields under the JSON keys the JSON overload reads; a JSONException is
        // logged and nothing is submitted.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data_type", subtype);
            jsonObject.put("role_id", roleid);
            jsonObject.put("role_name", rolename);
            jsonObject.put("role_level", level);
            jsonObject.put("zone_id", serverid);
            jsonObject.put("server_name", servername);
            jsonObject.put("gender", sex);
            jsonObject.put("professional", profession);
            jsonObject.put("vip_level", vipLevel);
            jsonObject.put("account_id", accountId);
            jsonObject.put("username", username);
            submitExtendData(activity, jsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "build role payload failed", e);
        }
    }

    /**
     * Caches role, zone and account from the payload first, so payments use them even when the SDK
     * is not initialized or the activity is null. It then syncs the SDK login result and submits
     * role data only when both allow it.
     */
    public static void submitExtendData(Activity activity, JSONObject roleInfo) {
        if (roleInfo == null) {
            return;
        }

        // 从 JSON 中提取参数，使用合理的默认值
        String subtype = roleInfo.optString("data_type", "0");
        String newRoleId = roleInfo.optString("role_id", "");
        String newRoleName = roleInfo.optString("role_name", "");
        String level = roleInfo.optString("role_level", "0");
        String serverid = roleInfo.optString("zone_id", roleInfo.optString("server_id", "0"));
        String servername = roleInfo.optString("server_name", "");
        String sex = roleInfo.optString("gender", "");
        String profession = roleInfo.optString("professional", "");
        String vipLevel = roleInfo.optString("vip_level", "0");
        String newAccountId = roleInfo.optString("account_id", "");
        String username = roleInfo.optString("username", newAccountId);
        // A missing creation time defaults to the current epoch seconds, so each submission
        // without it reports a different time.
        String roleCreateTime = roleInfo.optString("role_createtime", String.valueOf(System.currentTimeMillis() / 1000));
        String partyName = roleInfo.optString("party_name", "无");
        String partyId = roleInfo.optString("party_id", "0");
        String balance = roleInfo.optString("money_yb", "0");

        // 更新内部状态
        roleId = newRoleId;
        roleName = newRoleName;
        roleLevel = level;
        roleVipLevel = vipLevel;
        zoneId = serverid;
        zoneName = servername;
        // An empty account_id falls back to username, which itself defaults to account_id, so when
        // both are empty accountId is empty and the login sync below is skipped.
        accountId = defaultString(newAccountId, username);

        if (activity == null || !initialized) {
            return;
        }

        // 同步 AimiplaySdk 内部登录信息，使用户名与当前账号一致
        AimiLoginResult loginResult = AimiplaySdk.getInstance().getLoginResult();
        // Rewrites the SDK's stored login result so its username is this accountId; uid, app id,
        // channel and token keep their current values, with empty ones replaced by accountId, the
        // platform_id meta-data, the SDK's current channel and an empty token.
        if (loginResult != null && accountId.length() > 0) {
            String uid = defaultString(loginResult.getUid(), accountId);
            String channelId = defaultString(loginResult.getChannelid(), AimiplaySdk.getInstance().getCurrChannel());
            String channelName = defaultString(loginResult.getChannelName(), AimiplaySdk.getInstance().getCurrChannelName());
            AimiLoginResult updatedResult = new AimiLoginResult(
                    defaultString(loginResult.getAppid(), getAppMetaInfo("platform_id")),
                    uid,
                    accountId,
                    channelId,
                    channelName,
                    defaultString(loginResult.getToken(), "")
            );
            AimiplaySdk.getInstance().setLoginResult(updatedResult);
            Log.i(TAG, "syncLoginResult uid=" + uid
                    + ", username=" + accountId
                    + ", channelId=" + channelId
                    + ", channelName=" + channelName);
        }

        // Several fields are constants here rather than payload values; an empty job or party name
        // is sent as 无, matching the party-role placeholder.
        AimiRoleData roleData = new AimiRoleData();
        // Only subtypes 1, 2 and 3 pass through unchanged; anything else, including the default
        // "0", becomes 7.
        roleData.setRoleType(convertRoleType(subtype)); // 数据类型
        roleData.setZs("0"); // 转生等级
        roleData.setRoleCreateTime(roleCreateTime);
        roleData.setRoleId(newRoleId);
        roleData.setRoleName(newRoleName);
        roleData.setServerId(serverid);
        roleData.setServerName(servername);
        roleData.setLevel(level);
        roleData.setVip(vipLevel);
        roleData.setPower("0"); // 角色战力
        roleData.setJob(profession == null || profession.length() == 0 ? "无" : profession);
        // Gender accepts either the character or the digit, e.g. 男 or "1" gives "1"; anything else
        // gives "0".
        roleData.setSex(convertGender(sex));
        roleData.setBalance(balance);
        roleData.setPartyId(partyId);
        roleData.setPartyName(partyName == null || partyName.length() == 0 ? "无" : partyName);
        roleData.setFriendList("[]"); // 好友关系列表
        roleData.setPartyRoleId("0"); // 帮派职位id
        roleData.setPartyRoleName("无"); // 帮派职位名称

        // 额外的自定义参数
        roleData.getDataMap().put("accountId", accountId);

        AimiSdkAccount.getInstance().submitData(roleData, activity);
    }

    /**
     * Without an activity, or before init, the game is told to exit directly through
     * call_agent_exit with empty data; otherwise the SDK's exit flow runs and its outcome arrives
     * as listener code 15 or 16.
     */
    public static void showExit(Activity activity, boolean allowed) {
        if (activity == null || !initialized) {
            AppInterface.jsonCallbackRunGL("call_agent_exit", "", "");
            return;
        }
        AimiSdkAccount.getInstance().exit(activity);
    }

    public static void showAlert(Activity activity, String message, int duration) {
        if (activity == null) {
            return;
        }
        YileUtil.showToast(activity, message, duration);
    }

    /**
     * Reads a manifest meta-data value for this package through AppActivity.instance; a missing
     * instance, a missing key or any failure yields an empty string, and non-string values such as
     * integers are converted with String.valueOf.
     */
    public static String getAppMetaInfo(String key) {
        Activity activity = AppActivity.instance;
        if (activity == null) {
            return "";
        }
        try {
            ApplicationInfo applicationInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the resulting exception
            // lands in the catch below and returns an empty string.
            Object value = applicationInfo.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            Log.e(TAG, "getAppMetaInfo failed: " + key, e);
            return "";
        }
    }

    /**
     * Only a back-key press with ACTION_DOWN is handled: it opens the exit flow and returns false;
     * every other key or action returns true.
     */
    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showExit(activity, true);
            return false;
        }
        return true;
    }

    /**
     * These lifecycle hooks only log.
     */
    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    public static void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    /**
     * Records uid and token as the cached account for later payments, then reports them to the
     * game as JSON with userId, userName, token, and the platform_id meta-data as channelId.
     */
    public static void onLogin(String uid, String username, String token, int chargePoints) {
        try {
            accountId = uid;
            loginToken = token;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", uid);
            jsonObject.put("userName", username);
            jsonObject.put("token", token);
            jsonObject.put("channelId", getAppMetaInfo("platform_id"));
            AppInterface.jsonCallbackRunGL("call_agent_login", "", jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, "build login callback failed", e);
        }
    }

    /**
     * Any failure, whether null, empty, non-numeric or beyond int range, returns the default; e.g.
     * "12a" with default 1 gives 1.
     */
    private static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Treats null and empty alike, e.g. defaultString("", "0") gives "0".
     */
    private static String defaultString(String value, String defaultValue) {
        return value == null || value.length() == 0 ? defaultValue : value;
    }

    private static String convertRoleType(String dataType) {
        if ("1".equals(dataType)) {
            return "1";
        }
        if ("2".equals(dataType)) {
            return "2";
        }
        if ("3".equals(dataType)) {
            return "3";
        }
        return "7";
    }

    private static String convertGender(String sex) {
        if ("男".equals(sex) || "1".equals(sex)) {
            return "1";
        }
        if ("女".equals(sex) || "2".equals(sex)) {
            return "2";
        }
        return "0";
    }
}
