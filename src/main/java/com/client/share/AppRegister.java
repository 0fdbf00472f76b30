/*
 * Broadcast receiver that, on any received intent, creates a WeChat API handle and registers the
 * static Constants.APP_ID that WXShareSDKInit sets.
 */
package com.client.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null, false);
        // 将该app注册到微信
        api.registerApp(Constants.APP_ID);
    }
}
