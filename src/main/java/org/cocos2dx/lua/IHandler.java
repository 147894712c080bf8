/*
 * Contract for a named Java action that Lua triggers through AppInterface.callHandler.
 */
package org.cocos2dx.lua;

/**
 * 一个Lua可以调用的Java处理器，按名字注册在AppInterface中
 */
interface IHandler {
    String handle(AppInterface ai, String caller, String func, String args);
}
