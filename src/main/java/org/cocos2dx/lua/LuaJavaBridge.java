/*
 * Receives calls from Lua and routes them to PlatformSDK or YileUtil, and sends messages back to
 * Lua through a registered listener handle. callPlatformFunc parses a JSON command on the caller's
 * thread and runs the matching branch on the UI thread. pushPlatformFunc delivers strings to Lua
 * on the GL thread. Lua must call setPlatfromListener before any pushed message is delivered;
 * until then pushes are dropped. Every method that needs the activity returns early, or returns a
 * neutral value, when the captured context is null.
 */
package org.cocos2dx.lua;

import android.util.DisplayMetrics;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LuaJavaBridge
 * 用来处理cocos2dx游戏层与Java本地层的交互处理
 */
public class LuaJavaBridge {

    /**
     * Captured once when the class loads and never reassigned here, so if AppActivity has no
     * context at that moment every guarded method below stays a no-op for the life of the process.
     */
    private static Cocos2dxActivity mContext = (Cocos2dxActivity) AppActivity.getContext();
    /**
     * Lua function handle set by setPlatfromListener; 0 means no listener yet, and
     * pushPlatformFunc then drops its message.
     */
    private static int platformListener = 0;
    private static String TAG = "Legend";

    /**
     * 调用Java端的平台函数方法
     *
     * @param dict 函数调用参数，格式：{"func":"initSdk"}
     * @描述 所有Java端的方法都是无返回值，执行后结果会通过luaListener回调给Cocos2dx
     */
    public static void callPlatformFunc(String dict) {
        Log.d(TAG, "---callPlatformFunc--" + dict);
        if (mContext == null) return;
        try {
            // Parsing happens before the UI post, so malformed JSON or a missing func key is
            // logged by the outer catch and nothing is queued.
            final JSONObject jsonObject = new JSONObject(dict);
            final String func = jsonObject.getString("func");
            // Each branch runs on the UI thread after this method has returned; a func value that
            // matches no branch does nothing, and so do the empty updateEnd and onLoginZkOK
            // branches.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "---callPlatformFunc is:--->"+func);
                        if (func.equals("initSdk")) {
                            PlatformSDK.initSDK(mContext);

                        } else if (func.equals("updateEnd")) {
                        } else if (func.equals("login")) {
                            // The flag lets PlatformSDK replay this login when the SDK's init
                            // result arrives later, if the SDK is not initialized yet.
                            PlatformSDK.luaLoginRequested = true;
                            PlatformSDK.loginSDK(mContext);
                        } else if (func.equals("testlogin")) {

                            // Skips the SDK: the account is passed as both uid and username and
                            // the password as token, so Lua receives a login callback built
                            // straight from its own input.
                            String uid = jsonObject.optString("account");
                            String token = jsonObject.optString("password");
                            PlatformSDK.onLogin(uid, uid, token, 0);

                        } else if (func.equals("relogin")) {

                            // Both messages are posted to the GL thread in this order, so the Lua
                            // listener is sent the logout before the account change.
                            pushPlatformFunc("onLogout");
                            pushPlatformFunc("onChangeAccount");
                        } else if (func.equals("showExit")) {
                            PlatformSDK.showExit(mContext, true);
                        } else if (func.equals("pay")) {
                            String goodsName = jsonObject.optString("goodsname");
                            int goodsPrice = jsonObject.optInt("goodsprice");
                            int goodsVnum = jsonObject.optInt("goodsnumber");
                            int goodsVid = jsonObject.optInt("goodsshopid");
                            int goodsVcoin = jsonObject.optInt("goodsvcoin");
                            // optInt yields 0 for a missing numeric key, and the order id defaults
                            // to "0", so PlatformSDK always receives an order_id on this path.
                            String serialID = jsonObject.optString("orderid", "0");
                            PlatformSDK.payForVcoin(mContext, goodsName, goodsPrice, goodsVnum, goodsVid, goodsVcoin, serialID);

                        } else if (func.equals("submitExtendData")) {

                            // Every key except username is required; a missing one is logged here
                            // and no role data is submitted, while a missing username falls back
                            // to accountId.
                            try {
                                String subtype = jsonObject.getString("subType");
                                String roleid = jsonObject.getString("roleId");
                                String rolename = jsonObject.getString("roleName");
                                String rolelevel = jsonObject.getString("roleLevel");
                                String serverid = jsonObject.getString("zoneId");
                                String servername = jsonObject.getString("zoneName");
                                String roleSex = jsonObject.getString("roleGender");
                                String roleJob = jsonObject.getString("roleJob");
                                String roleVip = jsonObject.getString("roleVip");
                                String accountId = jsonObject.getString("accountId");
                                String username = jsonObject.optString("username", accountId);

                                PlatformSDK.submitExtendData(mContext, subtype, roleid, rolename, rolelevel, serverid, servername, roleSex, roleJob, roleVip, accountId, username);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (func.equals("alert")) {
                            // getString and getInt throw when msg or time is missing or not
                            // convertible; the outer catch logs it and no toast appears.
                            String msg = jsonObject.getString("msg");
                            int timeout = jsonObject.getInt("time");
                            PlatformSDK.showAlert(mContext, msg, timeout);
                        } else if (func.equals("onLoginZkOK")) {
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "出错了");
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Json解析错误");
            e.printStackTrace();
        }
    }

    /**
     * 判断SD卡是否存在
     *
     * @返回 true存在，false不存在
     */
    public static boolean existSDCard() {
        return YileUtil.existSDCard();
    }

    /**
     * 获取SD卡路径
     *
     * @return sd卡路径
     */
    public static String getSDCardPath() {
        return YileUtil.getSDCardPath();
    }

    /**
     * 获取游戏配置信息
     *
     * @param key 功能字段的KEY
     * @return key对应的配置值
     * @描述 目前可获取的key有：platform_name、platform_tag、platform_id、system_code、system_name、version、version_code、assets_code、device_size
     */
    public static String getConfigString(String key) {
        if (mContext == null) return "";
        // Answers come from the device, the manifest meta-data through PlatformSDK.getAppMetaInfo,
        // or the package version; assets_code and any unknown key yield an empty string.
        if (key.equals("system_code")) return YileUtil.getUUID(mContext);
        else if (key.equals("system_name")) return YileUtil.getSystemName();
        else if (key.equals("platform_name")) return PlatformSDK.getAppMetaInfo("platform_name");
        else if (key.equals("platform_tag")) return PlatformSDK.getAppMetaInfo("platform_tag");
        else if (key.equals("platform_id")) return PlatformSDK.getAppMetaInfo("platform_id");
        else if (key.equals("version")) return YileUtil.getVersion(mContext);
        else if (key.equals("version_code")) return "" + YileUtil.getVersionCode(mContext);
        else if (key.equals("assets_code")) return "";
        else if (key.equals("device_size")) {
            // Reports the screen in pixels as width|height, e.g. "1080|1920" for a 1080-by-1920
            // display.
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            return dm.widthPixels + "|" + dm.heightPixels;
        } else return "";
    }

    /**
     * 获取网络状态
     *
     * @返回 网络状态值，无上下文时为0
     */
    public static int getNetState() {
        if (mContext == null) return 0;
        return YileUtil.getNetState(mContext);
    }

    /**
     * 获取客户端版本字符串
     *
     * @return 如：1.2.3
     */
    public static String getVersion() {
        if (mContext == null) return "";
        return YileUtil.getVersion(mContext);
    }

    /**
     * 获取客户端版本号
     *
     * @return 获取客户端递增的版本号
     */
    public static int getVersionCode() {
        if (mContext == null) return 0;
        return YileUtil.getVersionCode(mContext);
    }

    /**
     * 隐藏菊花转转
     *
     * @描述 配合showActivityIndicator方法使用
     */
    public static void hideActivityIndicator() {
        if (mContext == null) return;
        YileUtil.hideActivityIndicator(mContext);
    }

    /**
     * 安装apk安装包
     *
     * @param path apk文件路径
     */
    public static void installApk(String path) {
        if (mContext == null) return;
        YileUtil.installApk(mContext, path);
    }

    /**
     * 打开url连接
     *
     * @param url 网址
     */
    public static void openURL(String url) {
        if (mContext == null) return;
        YileUtil.openURL(mContext, url);
    }

    /**
     * 推送平台信息到Cocos2dx侧
     *
     * @param dict {"func":"initSdk"}
     */
    public static void pushPlatformFunc(final String dict) {
        // Returns without queueing when the context is null, so messages sent before the activity
        // exists are lost rather than buffered.
        if (mContext == null) return;
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The listener is checked when the task runs on the GL thread, not when it is
                // posted, so a listener set in between still receives the message.
                if (platformListener != 0) Cocos2dxLuaJavaBridge.callLuaFunctionWithString(platformListener, dict);
            }
        });
    }

    /**
     * 重新启动APP
     */
    public static void restartApp() {
        if (mContext == null) return;
        YileUtil.restartApp(mContext);
    }

    /**
     * 设置平台层与Lua侧通信的回调函数
     *
     * @param listener Lua回调函数句柄
     */
    public static void setPlatfromListener(int listener) {
        Log.d(TAG, "----setPlatfromListener---");
        // Registering the listener immediately pushes the onInit device summary from
        // PlatformSDK.initToLua, so Lua gets it right after this call; initToLua reads
        // AppActivity.instance and skips the push when it is null.
        platformListener = listener;
        PlatformSDK.initToLua(AppActivity.instance);

    }

    /**
     * 显示进行中指示（配合hideActivityIndicator使用）。
     *
     * @param text 显示提示文本
     */
    public static void showActivityIndicator(String text) {
        if (mContext == null) return;
        YileUtil.showActivityIndicator(mContext, text);
    }

    /**
     * toast提示
     *
     * @param text  显示文本
     * @param delay 持续显示时间
     */
    public static void showToast(String text, int delay) {
        if (mContext == null) return;
        YileUtil.showToast(mContext, text, delay);
    }
}
