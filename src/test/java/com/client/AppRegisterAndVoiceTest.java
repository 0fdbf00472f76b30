/*
 * Robolectric tests that start MainActivity first: one checks that a WeChat refresh broadcast
 * makes the app send its register broadcast for the app id once more, and the other that starting
 * voice logs the activity's class name.
 */
package com.client;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.syrenia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterAndVoiceTest {
    @Test
    public void weChatRefreshRegistersTheAppIdAgain() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // The fake WeChat package carries the signature that the SDK checks.
        WeChatApp.install();
        new ShareClass().WXShareSDKInit("wx123");
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Runs the queued broadcast delivery on the main looper, so the receiver has answered
        // before the sent broadcasts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> registered = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(intent.getAction())) {
                // The register content carries the app id, and the expected list holds one entry
                // for each send, in order.
                registered.add(intent.getStringExtra("_mmessage_content"));
            }
        }
        // once by WXShareSDKInit, once by AppRegister on the refresh
        assertEquals(Arrays.asList("weixin://registerapp?appid=wx123", "weixin://registerapp?appid=wx123"),
                registered);
    }

    @Test
    public void voiceEngineStartsWithTheUnityActivity() {
        Robolectric.setupActivity(MainActivity.class);
        new GVoiceClass().initVoice();
        assertEquals("init com.syrenia.MainActivity", ShadowLog.getLogsForTag("GCloudVoice").get(0).msg);
    }
}
