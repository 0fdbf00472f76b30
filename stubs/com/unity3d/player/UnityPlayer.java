/*
 * Stand-in for the Unity engine's player class: holds the current activity and logs each message
 * that would reach a game object, as "<object>.<method>(<value>)" under the tag "Unity".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String value) {
        Log.i("Unity", gameObject + "." + method + "(" + value + ")");
    }
}
