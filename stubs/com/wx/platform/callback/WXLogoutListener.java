/*
 * Stand-in for the game platform SDK's callback of the same name.
 */
package com.wx.platform.callback;

public interface WXLogoutListener {
    void onLogoutSuccess();

    void onLogoutFailure(String msg);
}
