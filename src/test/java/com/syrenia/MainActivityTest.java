/*
 * Checks MainActivity's bridge methods through what it logs: messages to Unity appear under the
 * tag "Unity" as "GameManager.Method(args)", and platform calls appear under "WXCommPlatform".
 * Each test gets a new activity, but WXCommPlatform is a singleton whose account and paid flag
 * would carry over between tests. launch therefore resets them, logs out and clears ShadowLog, so
 * each assertion sees only its own test's output. WXTouTiaoTest reuses the logged helper.
 */
package com.syrenia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.wx.platform.WXCommPlatform;
import com.wx.platform.model.WXUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final WXCommPlatform platform = WXCommPlatform.getInstance();
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.setupActivity(MainActivity.class);
        platform.account = null;
        platform.paid = false;
        // Runs after the account is cleared, and the clear below drops whatever it logged.
        activity.Logout(); // whoever an earlier test left logged in
        ShadowLog.clear();
    }

    /** What the Unity object received, as "GameManager.Method(value)". */
    private static List<String> received() {
        return logged("Unity");
    }

    /** The messages logged under a tag, in order. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        // getLogsForTag keeps the order of logging, so the lists compare in call order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startInitialisesTheSdkAndForwardsEveryLifecycleCallback() {
        // launch has already started one activity; clearing here keeps its lifecycle lines out of
        // the expected list.
        ShadowLog.clear();
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = started.get();
        assertTrue(logged("Play800").contains("初始化回调成功了"));
        main.onActivityResult(1, 2, new Intent());
        main.onSaveInstanceState(new Bundle());
        main.onRestoreInstanceState(new Bundle());
        main.onNewIntent(new Intent());
        main.onConfigurationChanged(new Configuration());
        main.onRequestPermissionsResult(1, new String[0], new int[0]);
        // restart() re-runs onStart but not onResume, which is why the expected list has
        // onRestart, onStart and then onDestroy.
        started.pause().stop().restart().destroy();
        // setup() accounts for the first three entries; after them come the direct calls above, in
        // the order they were made.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onActivityResult",
                "onSaveInstanceState", "onRestoreInstanceState", "onNewIntent", "onConfigurationChanged",
                "onRequestPermissionsResult", "onPause", "onStop", "onRestart", "onStart", "onDestroy"),
                logged("WXCommPlatform"));
    }

    @Test
    public void loginSendsTheUserToUnity() throws Exception {
        platform.account = new WXUser("42", "Ann", "{\"lv\":3}", "7");
        activity.LoginAuto();
        activity.LoginManual("ignored");
        List<String> messages = received();
        assertEquals(2, messages.size());
        // LoginManual gives exactly the same message as LoginAuto, so its argument does not change
        // what Unity receives.
        assertEquals(messages.get(0), messages.get(1));
        String message = messages.get(0);
        String prefix = "GameManager.UpdatePlatformUserInfo(42;;";
        assertTrue(message, message.startsWith(prefix) && message.endsWith(";)"));
        // The message is "GameManager.UpdatePlatformUserInfo(uid;;json;)"; the JSON is cut out
        // between the prefix and the final two characters ";)".
        JSONObject json = new JSONObject(message.substring(prefix.length(), message.length() - 2));
        assertEquals("42", json.getString("id"));
        assertEquals("Ann", json.getString("name"));
        // data is a JSON object stored as a string inside the JSON, holding the account's own data
        // plus a uid entry.
        JSONObject data = new JSONObject(json.getString("data"));
        assertEquals(3, data.getInt("lv"));
        assertEquals("42", data.getString("uid"));
    }

    @Test
    public void loginBranches() throws Exception {
        platform.account = new WXUser("42", "Ann", "{\"lv\":3}", "116");
        activity.LoginAuto();
        String message = received().get(0);
        // indexOf('{') finds where the JSON starts without depending on the uid length.
        JSONObject json = new JSONObject(message.substring(message.indexOf('{'), message.length() - 2));
        assertFalse("channel 116 keeps uid out of data", new JSONObject(json.getString("data")).has("uid"));

        ShadowLog.clear();
        // The expected message shows that data which is not JSON is replaced by an object holding
        // only uid.
        platform.account = new WXUser("42", "Ann", "not json", "7");
        activity.LoginAuto();
        assertEquals("data that is no JSON object still logs in", Arrays.asList(
                "GameManager.UpdatePlatformUserInfo(42;;{\"id\":\"42\",\"name\":\"Ann\",\"data\":\"{\\\"uid\\\":\\\"42\\\"}\"};)"),
                received());
        ShadowLog.clear();
        platform.account = null;
        activity.LoginAuto();
        // With no account, nothing at all reaches Unity.
        assertEquals(new ArrayList<String>(), received());
    }

    @Test
    public void logoutSendsTenThenElevenWhenNobodyIsLoggedIn() {
        platform.account = new WXUser("42", "Ann", "{}", "7");
        activity.LoginAuto();
        ShadowLog.clear();
        activity.Logout();
        // The first Logout, with a user logged in, gives 10; the second, with nobody logged in,
        // gives 11.
        activity.Logout();
        assertEquals(Arrays.asList("GameManager.OnLoginOutCallBack(10)", "GameManager.OnLoginOutCallBack(11)"),
                received());
    }

    @Test
    public void switchAccountLogsInAgainAfterLogoutSuccessAndFailure() {
        platform.account = new WXUser("42", "Ann", "{}", "7");
        activity.LoginAuto();
        ShadowLog.clear();
        activity.SwitchAccount(); // logout succeeds
        activity.Logout();
        activity.SwitchAccount(); // logout fails
        // Trace: the first SwitchAccount sends only a login message, Logout sends 10, and the
        // second SwitchAccount logs in again because platform.account is still set, so there are
        // three messages.
        List<String> messages = received();
        assertEquals(3, messages.size());
        assertTrue(messages.get(0).startsWith("GameManager.UpdatePlatformUserInfo(42;;"));
        assertEquals("GameManager.OnLoginOutCallBack(10)", messages.get(1));
        assertEquals(messages.get(0), messages.get(2));
    }

    @Test
    public void backKeyAndOnExitShowTheGameDialogAndCancelKeepsPlaying() {
        // The back key is not consumed (false) and opens the exit dialog.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal finish before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Other keys open no dialog, so the latest dialog is still the first one.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        activity.OnExit();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // OnExit builds a new dialog each time rather than reshowing the old one.
        assertTrue(second != dialog && second.isShowing());
        assertEquals("是否退出游戏？", shadowOf(second).getMessage().toString());
    }

    @Test
    public void roleDataIsReportedWithTypeZeroAndOne() {
        activity.SubmitUserInfo("s1", "r1", "Ann", "10", "500", "Server 1", "2");
        activity.SubmitUserInfoByCreate("s1", "r1", "Ann", "1", "0", "Server 1", "0");
        // The arguments map in order to zoneId, roleId, roleName, roleLevel, balance, zoneName and
        // vip; SubmitUserInfo reports typeId=0 and SubmitUserInfoByCreate reports typeId=1, with
        // the remaining fields fixed.
        assertEquals(Arrays.asList(
                "submitRoleData {zoneId=s1, roleId=r1, roleName=Ann, roleLevel=10, balance=500, zoneName=Server 1, "
                        + "vip=2, partyName=无帮派, createRoleTime=0, onLineTime=0, typeId=0}",
                "submitRoleData {zoneId=s1, roleId=r1, roleName=Ann, roleLevel=1, balance=0, zoneName=Server 1, "
                        + "vip=0, partyName=无帮派, createRoleTime=0, onLineTime=0, typeId=1}"),
                logged("WXCommPlatform"));
    }

    @Test
    public void payReportsFailureUnpaidAndSuccessWhenPaid() {
        activity.PayMoney("A1", "r1", "Ann", "s1", 30, 1, "p1", "Gems", "x", "10", "Server 1", "300");
        assertTrue(logged("WXCommPlatform").get(0).contains("price=30"));
        platform.paid = true;
        activity.PayMoney("A2", "r1", "Ann", "s1", 30, 1, "p1", "Gems", "x", "10", "Server 1", "300");
        // A1 fails while paid is false (codes 13 and -1), and A2 succeeds with code 12 and its
        // order id once paid is set.
        assertEquals(Arrays.asList("GameManager.PayFailure(13;-1;unpaid;unpaid;;)",
                "GameManager.PaySucceed(12;支付成功;A2;;;)"), received());
    }

    @Test
    public void accountListenerSendsSwitchAndTimeOverFinishes() {
        platform.accountListener.onAccountLogout();
        assertEquals(Arrays.asList("GameManager.OnLoginOutCallBack(切换帐号)"), received());
        assertFalse(activity.isFinishing());
        // onAccountLogout only tells Unity and leaves the activity running, while onTimeOver
        // finishes it.
        platform.accountListener.onTimeOver();
        assertTrue(activity.isFinishing());
    }
}
