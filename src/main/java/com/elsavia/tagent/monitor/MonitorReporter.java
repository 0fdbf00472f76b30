/*
 * Updates and logs the debug counters of MonitorStats as events are cached, files saved and
 * files read for upload.
 */
package com.elsavia.tagent.monitor;

import android.util.Log;

import java.util.HashMap;
import java.util.List;

public final class MonitorReporter {
    private static final String TAG = "MonitorReporter";

    public static void monitor(int eventCount, int saveCount, int getCount, int cacheCount) {
        Log.d(TAG, "event " + eventCount + " save " + saveCount + " get " + getCount + " cache " + cacheCount);
        MonitorStats.log("on_event.log", cacheCount);
    }

    public static void saved(HashMap<String, Integer> snapshot) {
        Log.d(TAG, "saved " + snapshot);
        MonitorStats.log("save_file.log", MonitorStats.saveCount() + 1);
    }

    public static void uploading(List<String> list) {
        Log.d(TAG, "uploading " + list.size() + " files");
        MonitorStats.log("get_file.log", MonitorStats.getCount() + list.size());
    }
}
