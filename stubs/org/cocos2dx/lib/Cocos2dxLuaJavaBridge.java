/*
 * Stand-in for the cocos2d-x Lua bridge, which no registry serves: there is no Lua VM here. Each
 * message that Java hands to a Lua function is written to the log with the function's handle and
 * the thread it came on, so that a run shows what reached Lua.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLuaJavaBridge";

    /**
     * Always 0; cocos2d-x returns what the Lua call gave.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, luaFunctionId + " on " + Thread.currentThread().getName() + ": " + value);
        return 0;
    }
}
