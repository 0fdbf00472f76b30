/*
 * Values shared by the share classes: the WeChat app id that WXShareSDKInit sets and AppRegister
 * registers again when WeChat asks.
 */
package com.client.share;

public class Constants {
    public static String APP_ID;
}
