/*
 * Keeps a name-to-handler table that Lua calls into through callHandler, and wraps messages for
 * Lua as a JSON object with func, caller and args fields that LuaJavaBridge pushes to Lua. The
 * table is filled once in the constructor, which also becomes the static instance that both static
 * entry points read.
 */
package org.cocos2dx.lua;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Lua调用Java处理器的入口，以及Java回调Lua的JSON消息
 */
public class AppInterface {
    private static final String TAG = "AppInterface";
    private static AppInterface sInstance;

    public final AppActivity _activity;
    private final Map<String, IHandler> handlers = new HashMap<>();

    AppInterface(AppActivity activity) {
        _activity = activity;
        handlers.put("agent_enter_game", new HandleAgentEnterGame());
        handlers.put("send_user_info", new SendUserInfo());
        sInstance = this;
    }

    public static AppActivity getActivity() {
        // Null until an AppActivity has built an AppInterface.
        return sInstance == null ? null : sInstance._activity;
    }

    /**
     * Lua调用：按名字执行处理器，args作为处理器的第三个参数传入
     *
     * @return 处理器的返回值，未知名字返回""
     */
    public static String callHandler(String func, String args) {
        IHandler handler = sInstance == null ? null : sInstance.handlers.get(func);
        // Unknown names, and any call made before the activity built the table, return an empty
        // string.
        if (handler == null) return "";
        return handler.handle(sInstance, "", args, args);
    }

    /**
     * 以{"func","caller","args"}的JSON推送给Lua侧
     */
    public static void jsonCallbackRunGL(String func, String caller, String args) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("func", func);
            jsonObject.put("caller", caller);
            jsonObject.put("args", args);
            LuaJavaBridge.pushPlatformFunc(jsonObject.toString());
        } catch (JSONException e) {
            // A JSON failure is only logged, and nothing reaches Lua.
            Log.e(TAG, "build callback failed", e);
        }
    }
}
