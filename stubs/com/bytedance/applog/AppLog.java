/*
 * Stand-in for the ad-attribution SDK: logs each call with its values under the tag "AppLog".
 * init makes the ssid that getSsid returns; before init it is null.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class AppLog {
    static final String TAG = "AppLog";
    private static String ssid;

    public static void init(Context context, InitConfig config) {
        ssid = UUID.randomUUID().toString();
        Log.i(TAG, "init " + config + " ssid " + ssid);
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getClass().getName());
    }

    public static String getSsid() {
        return ssid;
    }
}
