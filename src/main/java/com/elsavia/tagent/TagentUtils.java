/*
 * Small helpers of the analytics library: the flush time, the network check before an upload and
 * the device id.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.elsavia.tool.LogUtils;

final class TagentUtils {
    /** Milliseconds since the epoch, as text. */
    static String currentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** True when a network is connected; logs when none is. */
    static boolean ensureNetwork(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected) {
            LogUtils.debug("TagentUtils", "no network connected");
        }
        return connected;
    }

    /** The device's Android id, or "" when it has none yet. */
    static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
