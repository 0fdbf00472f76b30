/*
 * Debug counters of the analytics library, each kept as a number in a small log file in the app's
 * files folder: on_event.log (events in the cache), save_file.log (files saved) and get_file.log
 * (files read for upload); upl_suc.log collects a line for each upload reported.
 */
package com.elsavia.tagent.monitor;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class MonitorStats {
    private static File dir;

    public static void init(Context context) {
        dir = context.getFilesDir();
    }

    public static int eventCount() {
        return read("on_event.log");
    }

    public static int saveCount() {
        return read("save_file.log");
    }

    public static int getCount() {
        return read("get_file.log");
    }

    /** Replaces the number kept in the named file. */
    public static void log(String name, int value) {
        write(name, String.valueOf(value), false);
    }

    public static void appendLine(String name, String line) {
        write(name, line + "\n", true);
    }

    private static int read(String name) {
        File file = new File(dir, name);
        if (!file.exists()) {
            return 0;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return Integer.parseInt(reader.readLine().trim());
        } catch (IOException | RuntimeException e) {
            Log.e("MonitorStats", "unreadable " + name + ": " + e);
            return 0;
        }
    }

    private static void write(String name, String text, boolean append) {
        try (FileWriter writer = new FileWriter(new File(dir, name), append)) {
            writer.write(text);
        } catch (IOException e) {
            Log.e("MonitorStats", "cannot write " + name + ": " + e);
        }
    }
}
