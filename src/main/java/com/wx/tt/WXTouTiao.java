/*
 * Wraps the AppLog analytics SDK in a lazily created singleton. initApplication must run first to
 * configure and start AppLog with the key and channel. The lifecycle hooks, register and purchase
 * events and ssid lookup then forward to AppLog or GameReportHelper, and each logs its call under
 * one tag.
 */
package com.wx.tt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

public class WXTouTiao {

    private static final String TAG = "toutiao_action";
    private static WXTouTiao instance = null;

    /**
     * The outer null test skips locking once the instance exists, and the inner test stops two
     * racing threads from each building one.
     */
    public static WXTouTiao getInstance() {
        if (instance == null)
            synchronized (WXTouTiao.class) {
                if (instance == null) {
                    instance = new WXTouTiao();
                }
            }
        return instance;
    }

    public void initApplication(Context context, String channel, String key, String myUUid) {

        Log.e(TAG, "执行 头条 init");

        // A null context or an empty channel or key returns without initialising AppLog; myUUid is
        // not checked.
        if (context == null || TextUtils.isEmpty(channel) || TextUtils.isEmpty(key)) {
            return;
        }

        final InitConfig config = new InitConfig(key, channel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAbEnable(false);
        config.setAutoStart(true);
        AppLog.init(context, config);

        // 自定义用户体系，这个ID可以满足自定义ID的上报
        AppLog.setUserUniqueID(myUUid);

    }

    public void onResume(Activity activity) {
        Log.e(TAG, "执行 头条 onResume");
        AppLog.onResume(activity);
    }

    public void onPause(Activity activity) {
        Log.e(TAG, "执行 头条 onPause");
        AppLog.onPause(activity);
    }

    /**
     * 用来记录注册。
     */
    public void setRegister() {
        Log.e(TAG, "执行 头条 register");
        GameReportHelper.onEventRegister("wx", true);

    }

    /**
     * 用来记录付费。
     *
     * @param money 付费金额
     */
    public void setPurchase(String money) {
        Log.e(TAG, "执行 头条 purchase");
        // money must be decimal integer text: "30" reports 30, while "9.99" or null makes
        // Integer.parseInt throw NumberFormatException to the caller.
        GameReportHelper.onEventPurchase(null, null, null, 1, null, null, true, Integer.parseInt(money));
    }

    /**
     * 获取ssid
     *
     * @return ssid
     */
    public String getSsId() {

        Log.e(TAG, "执行 头条 ssid");

        return AppLog.getSsid();
    }

}
