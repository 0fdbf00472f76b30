/*
 * The library's own SharedPreferences.
 */
package com.elsavia.tool;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {
    public static SharedPreferences get(Context context) {
        // Every call names the same "elsavia_tool" file, so all callers share one set of values,
        // private to the app.
        return context.getSharedPreferences("elsavia_tool", Context.MODE_PRIVATE);
    }
}
