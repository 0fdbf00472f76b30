/*
 * Stand-in for the ad-attribution SDK's start settings: the app key, the channel and the flags
 * it is given, printed as "{name=value, ...}".
 */
package com.bytedance.applog;

import java.util.LinkedHashMap;
import java.util.Map;

public class InitConfig {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public InitConfig(String appId, String channel) {
        values.put("appId", appId);
        values.put("channel", channel);
    }

    public void setUriConfig(int uriConfig) { values.put("uriConfig", uriConfig); }

    public void setEnablePlay(boolean enablePlay) { values.put("enablePlay", enablePlay); }

    public void setAbEnable(boolean abEnable) { values.put("abEnable", abEnable); }

    public void setAutoStart(boolean autoStart) { values.put("autoStart", autoStart); }

    @Override
    public String toString() {
        return values.toString();
    }
}
