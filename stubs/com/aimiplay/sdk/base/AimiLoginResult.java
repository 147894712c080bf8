/*
 * Stand-in for the Aimiplay SDK's login result, which no registry serves.
 */
package com.aimiplay.sdk.base;

public class AimiLoginResult {
    private final String appid;
    private final String uid;
    private final String username;
    private final String channelid;
    private final String channelName;
    private final String token;

    public AimiLoginResult(String appid, String uid, String username, String channelid, String channelName, String token) {
        this.appid = appid;
        this.uid = uid;
        this.username = username;
        this.channelid = channelid;
        this.channelName = channelName;
        this.token = token;
    }

    public String getAppid() {
        return appid;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getChannelid() {
        return channelid;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getToken() {
        return token;
    }
}
