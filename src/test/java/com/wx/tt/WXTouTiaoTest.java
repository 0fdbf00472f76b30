/*
 * Checks that WXTouTiao forwards its calls to AppLog and GameReportHelper, using what those
 * classes log under "AppLog". AppLog keeps its ssid in a static field and WXTouTiao is a
 * singleton, so without a reset one test's init would leak into the next. launch nulls the ssid so
 * every test starts with no session id.
 */
package com.wx.tt;

import android.app.Activity;

import com.bytedance.applog.AppLog;
import com.syrenia.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.syrenia.MainActivityTest.logged;

@RunWith(RobolectricTestRunner.class)
public class WXTouTiaoTest {
    private final WXTouTiao touTiao = WXTouTiao.getInstance();
    private Activity activity;

    @Before
    public void launch() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Reflection is needed because the field is private; set(null, null) uses a null receiver
        // because the field is static.
        Field ssid = AppLog.class.getDeclaredField("ssid"); // AppLog as a fresh app start has it
        ssid.setAccessible(true);
        ssid.set(null, null);
        ShadowLog.clear();
    }

    @Test
    public void initStartsAppLogAndEventsReachIt() {
        touTiao.initApplication(activity, "wx", "key1", "player-7");
        // The ssid is random, so the expected init line is built from the returned value.
        String ssid = touTiao.getSsId();
        assertNotNull(ssid);
        touTiao.onResume(activity);
        touTiao.onPause(activity);
        touTiao.setRegister();
        touTiao.setPurchase("30");
        // The init line also shows the flags WXTouTiao sets; in the purchase line "30" becomes the
        // amount 30, the count is 1 and the other fields are null.
        assertEquals(Arrays.asList(
                "init {appId=key1, channel=wx, uriConfig=0, enablePlay=true, abEnable=false, autoStart=true} ssid "
                        + ssid,
                "setUserUniqueID player-7",
                "onResume com.syrenia.MainActivity",
                "onPause com.syrenia.MainActivity",
                "register wx true",
                "purchase null null null 1 null null true 30"), logged("AppLog"));
    }

    @Test
    public void missingContextKeyOrChannelLeavesAppLogUnstarted() {
        touTiao.initApplication(null, "wx", "key1", "player-7");
        touTiao.initApplication(activity, "wx", "", "player-7");
        touTiao.initApplication(activity, "", "key1", "player-7");
        // The log list is empty after all three calls, so each one of a null context, an empty key
        // and an empty channel starts nothing and leaves the ssid null.
        assertEquals(new ArrayList<String>(), logged("AppLog"));
        assertNull(touTiao.getSsId());
    }
}
