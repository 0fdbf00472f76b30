/*
 * Holds the config values that the uploader packs with every upload, and refreshes in prepare
 * what may change between uploads: the device id.
 */
package com.elsavia.tagent;

import android.content.Context;

final class ConfigApplier {
    static Context context;
    static String appId;
    static String channel;
    static String version;
    static String encryptKey;
    static String secret;
    static String deviceId;

    static void init(Context context) {
        ConfigApplier.context = context.getApplicationContext();
    }

    static void setAppId(String appId) {
        ConfigApplier.appId = appId;
    }

    static void setChannel(String channel) {
        ConfigApplier.channel = channel;
    }

    static void setVersion(String version) {
        ConfigApplier.version = version;
    }

    static void setEncryptKey(String encryptKey) {
        ConfigApplier.encryptKey = encryptKey;
    }

    static void setSecret(String secret) {
        ConfigApplier.secret = secret;
    }

    static void prepare() {
        deviceId = TagentUtils.deviceId(context);
    }
}
