/*
 * Stand-in for the game platform SDK's callback of the same name.
 */
package com.wx.platform.callback;

public interface WXPayListener {
    void onPaySuccess(String orderId);

    void onPayFailure(String errorCode, String errorMsg);
}
