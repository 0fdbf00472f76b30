/*
 * Stand-in for the game platform SDK's signed-in account: uid, name, the account's data string
 * and the channel id.
 */
package com.wx.platform.model;

public class WXUser {
    private final String uid;
    private final String name;
    private final String data;
    private final String channelId;

    public WXUser(String uid, String name, String data, String channelId) {
        this.uid = uid;
        this.name = name;
        this.data = data;
        this.channelId = channelId;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getChannelId() {
        return channelId;
    }
}
