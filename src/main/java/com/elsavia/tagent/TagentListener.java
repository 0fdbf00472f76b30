/*
 * What an analytics manager offers its host: readiness, the one-time config and event recording.
 */
package com.elsavia.tagent;

import android.content.Context;

import java.util.HashMap;

public interface TagentListener {
    void onReady();

    void applyConfig(Context context, TagentConfig config);

    void recordEvent(String eventName, HashMap<String, String> customs);
}
