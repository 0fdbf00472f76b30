/*
 * Stand-in for the game platform's sign-in and billing SDK. Init succeeds. Login answers with the
 * account that the player gives it (the account field, set by the host), and fails when there is
 * none. Logout succeeds when someone is logged in, else fails. Exit asks the game for its own
 * dialog. Role data is logged. Payment answers unpaid; only a test sets paid. The account
 * listener is kept for the SDK's own screen (a host or a test) to fire. Lifecycle calls only log
 * their name under the tag "WXCommPlatform".
 */
package com.wx.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXUser;

public class WXCommPlatform {
    private static final String TAG = "WXCommPlatform";
    private static final WXCommPlatform INSTANCE = new WXCommPlatform();

    /** The player's account, given by the host; login fails while it is null. */
    public WXUser account;
    /** Set to true by tests alone: payments then succeed. */
    public boolean paid;
    public WXAccountListener accountListener;
    private WXUser loggedIn;

    public static WXCommPlatform getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity, WXInitListener listener) {
        lifecycle("onCreate");
        listener.onInitSuccess();
    }

    public void addAccountListener(WXAccountListener listener) {
        accountListener = listener;
    }

    public void login(Activity activity, WXLoginListener listener) {
        loggedIn = account;
        if (account == null) {
            listener.onLoginFailure("no account");
        } else {
            listener.onLoginSuccess(account);
        }
    }

    public void logout(Activity activity, WXLogoutListener listener) {
        if (loggedIn == null) {
            listener.onLogoutFailure("not logged in");
        } else {
            loggedIn = null;
            listener.onLogoutSuccess();
        }
    }

    public void exit(Activity activity, WXExitListener listener) {
        listener.onGameExit();
    }

    public void submitRoleData(Activity activity, SubmitData data) {
        Log.i(TAG, "submitRoleData " + data);
    }

    public void pay(Activity activity, WXPayInfo info, WXPayListener listener) {
        Log.i(TAG, "pay " + info);
        if (paid) {
            listener.onPaySuccess(info.getOrderId());
        } else {
            listener.onPayFailure("-1", "unpaid");
        }
    }

    public void onStart(Activity activity) { lifecycle("onStart"); }

    public void onStop(Activity activity) { lifecycle("onStop"); }

    public void onDestroy(Activity activity) { lifecycle("onDestroy"); }

    public void onResume(Activity activity) { lifecycle("onResume"); }

    public void onPause(Activity activity) { lifecycle("onPause"); }

    public void onRestart(Activity activity) { lifecycle("onRestart"); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        lifecycle("onActivityResult");
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        lifecycle("onRestoreInstanceState");
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        lifecycle("onSaveInstanceState");
    }

    public void onNewIntent(Activity activity, Intent intent) { lifecycle("onNewIntent"); }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        lifecycle("onConfigurationChanged");
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        lifecycle("onRequestPermissionsResult");
    }

    private void lifecycle(String name) {
        Log.d(TAG, name);
    }
}
