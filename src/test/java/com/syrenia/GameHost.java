/*
 * Drives the game's Android bridge end to end under Robolectric and prints what each call produces
 * instead of asserting anything. step runs one call and drains the main looper so posted work
 * finishes. It then prints the new log lines under the tags in SHOWN, the new broadcasts that
 * carry message content, and each activity that was started. The printed and broadcasts counters
 * live across steps, so each step shows only its own output. start prepares the activity, the
 * platform account and a screenshot file before the first step, because the later share steps read
 * that file.
 */
package com.syrenia;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.client.GVoiceClass;
import com.client.ShareClass;
import com.client.WeChatApp;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.model.WXUser;
import com.wx.tt.WXTouTiao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does Unity's part and no more. Android launches MainActivity; the WeChat app stand-in
 * is installed and the player's account given to the platform stand-in; then the game's scripts
 * call each job, and what GameManager, WeChat, QQ, the voice engine and AppLog get is printed.
 * Run with: mvn -q test -Dtest=GameHost
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    /**
     * Tags are matched exactly and case-sensitively, which is why both "Unity" and "unity" are
     * listed; lines under any other tag, such as Play800, are read but not printed.
     */
    private static final List<String> SHOWN = Arrays.asList(
            "Unity", "WXCommPlatform", "unity", "Tencent", "GCloudVoice", "AppLog");
    /**
     * Index of the first ShadowLog entry not yet examined; it only grows, so a step never reprints
     * an earlier step's lines.
     */
    private int printed;
    /**
     * Same role as printed, but for the application's list of broadcast intents.
     */
    private int broadcasts;

    private void step(String name, Runnable call) {
        System.out.println("> " + name);
        call.run();
        // Runs everything posted to the main looper, so callbacks a call posts have logged before
        // the scan below.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem item = logs.get(printed);
            if (SHOWN.contains(item.tag)) {
                System.out.println("  [" + item.tag + "] " + item.msg);
            }
        }
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (; broadcasts < sent.size(); broadcasts++) {
            // Only broadcasts with the _mmessage_content extra are printed; others, such as the
            // refresh broadcast this test sends itself, are counted and skipped.
            if (sent.get(broadcasts).hasExtra("_mmessage_content")) {
                System.out.println("  WeChat got " + sent.get(broadcasts).getStringExtra("_mmessage_content"));
            }
        }
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue
        // and needs no index; the scene prints as -1 when the extra is absent.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("  WeChat got " + intent.getStringExtra("_wxobject_identifier_")
                    + " for scene " + intent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        }
    }

    @Test
    public void start() throws Exception {
        MainActivity game = Robolectric.setupActivity(MainActivity.class);
        WeChatApp.install();
        // Set directly on the platform singleton before any step; the login steps below report
        // this account.
        WXCommPlatform.getInstance().account = new WXUser("10001", "Player", "{\"level\":1}", "1");
        File screenshot = new File(game.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            // try-with-resources closes the stream, so the 320x240 PNG is complete on disk before
            // the image share steps pass its path.
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Runs nothing; because printed starts at 0, it prints what activity setup and the set-up
        // calls above logged.
        step("launch", () -> { });

        step("LoginAuto", game::LoginAuto);
        step("SubmitUserInfoByCreate", () -> game.SubmitUserInfoByCreate("1", "r1", "Hero", "1", "0", "Server 1", "0"));
        step("SubmitUserInfo", () -> game.SubmitUserInfo("1", "r1", "Hero", "12", "60", "Server 1", "1"));
        step("PayMoney", () -> game.PayMoney("order-1", "r1", "Hero", "1", 30, 1, "gem60", "60 gems", "", "12",
                "Server 1", "600"));
        step("SwitchAccount", game::SwitchAccount);
        step("Logout", game::Logout);
        step("LoginManual", () -> game.LoginManual("manual"));
        // The cancel click happens inside the step, so the looper is drained after it and the game
        // stays open for the remaining steps.
        step("OnExit, then cancel", () -> {
            game.OnExit();
            System.out.println("  dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        });
        // Calls the platform's account listener directly, as the platform would on an account
        // switch.
        step("SDK account switch", () -> WXCommPlatform.getInstance().accountListener.onAccountLogout());

        ShareClass share = new ShareClass();
        step("WXShareSDKInit", () -> share.WXShareSDKInit("wx0a1b2c3d4e5f6a7b"));
        // The return value is printed inside the lambda so it appears under this step's heading.
        step("ShareTextToWX", () -> System.out.println("  returned " + share.ShareTextToWX(0, "Come play", "Invite")));
        step("ShareImageToWX", () -> System.out.println("  returned " + share.ShareImageToWX(1, screenshot.getPath())));
        step("ShareURLToWX", () -> share.ShareURLToWX(0, "https://example.com/invite", "Invite", "Join my guild"));
        step("WeChat refresh broadcast (AppRegister)", () -> game.sendBroadcast(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")));
        step("QQShareSDKInit", () -> share.QQShareSDKInit("1101234567"));
        step("ShareTextToQQ", () -> share.ShareTextToQQ("Invite", "Join my guild", "https://example.com/invite"));
        step("ShareImageToQQ", () -> share.ShareImageToQQ(screenshot.getPath()));
        step("initVoice", () -> new GVoiceClass().initVoice());

        WXTouTiao touTiao = WXTouTiao.getInstance();
        step("WXTouTiao initApplication", () -> touTiao.initApplication(game, "store", "app-key", "10001"));
        step("WXTouTiao onResume/onPause", () -> {
            touTiao.onResume(game);
            touTiao.onPause(game);
        });
        step("WXTouTiao setRegister/setPurchase", () -> {
            touTiao.setRegister();
            touTiao.setPurchase("30");
        });
        step("WXTouTiao getSsId", () -> System.out.println("  returned " + touTiao.getSsId()));
    }
}
