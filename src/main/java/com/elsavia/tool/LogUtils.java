/*
 * The library's debug log.
 */
package com.elsavia.tool;

import android.util.Log;

public final class LogUtils {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
