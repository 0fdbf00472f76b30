/*
 * Robolectric tests of ShareClass sharing to WeChat and QQ. With the fake WeChat package
 * installed, each WeChat share is checked through the Intent that Robolectric records as started
 * for WeChat's package. Its extras hold the text, title, description, scene, image path and
 * thumbnail bytes, and a refused share must start nothing. QQ results are read back from the
 * onComplete and onError lines logged under the "unity" tag.
 */
package com.client;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syrenia.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareClassTest {
    private Application app;
    private ShareClass share;

    @Before
    public void launch() {
        Robolectric.setupActivity(MainActivity.class);
        app = RuntimeEnvironment.getApplication();
        share = new ShareClass();
    }

    private void initWithWeChat() throws Exception {
        WeChatApp.install();
        share.WXShareSDKInit("wx123");
    }

    /** The next request that WeChat received. */
    private Intent toWeChat() {
        // Takes the oldest recorded start off Robolectric's list, so each call uses up one
        // request; when none is left it returns null and the next line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent;
    }

    private static Bitmap thumb(Intent intent) {
        // The thumbnail bytes that the share put in the Intent, decoded back into a Bitmap so its
        // size can be checked.
        byte[] data = intent.getByteArrayExtra("_wxobject_thumbdata");
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private File png(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 300 by 240 PNG in the cache folder; the image test expects a 100 by 80
            // thumbnail from it, the same 5:4 shape scaled by a third.
            Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void textReachesWeChatInChatAndTimeline() throws Exception {
        initWithWeChat();
        assertTrue(share.ShareTextToWX(0, "hello", "greeting"));
        Intent chat = toWeChat();
        assertEquals("hello", chat.getStringExtra("_wxtextobject_text"));
        assertEquals("greeting", chat.getStringExtra("_wxobject_description"));
        // The -1 default makes a missing scene extra fail instead of matching scene 0.
        assertEquals(0, chat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(share.ShareTextToWX(1, "hello", "greeting"));
        assertEquals(1, toWeChat().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void textIsRefusedWithoutTextOrSceneOrWeChat() throws Exception {
        // No WeChat package is installed yet, so the share returns false and shows the expected
        // toast.
        share.WXShareSDKInit("wx123");
        assertFalse(share.ShareTextToWX(0, "hello", "greeting"));
        assertEquals("请安装微信客户端，再尝试分享", ShadowToast.getTextOfLatestToast());
        initWithWeChat();
        // Null text and scene 2 are each refused as well, and none of the three refusals may have
        // started an activity.
        assertFalse(share.ShareTextToWX(0, null, "greeting"));
        assertFalse(share.ShareTextToWX(2, "hello", "greeting"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void imageFileReachesWeChatWithItsThumbnail() throws Exception {
        initWithWeChat();
        File image = png("shot.png");
        assertTrue(share.ShareImageToWX(1, image.getPath()));
        Intent intent = toWeChat();
        assertEquals(image.getPath(), intent.getStringExtra("_wximageobject_imagePath"));
        Bitmap thumb = thumb(intent);
        assertEquals(100, thumb.getWidth());
        assertEquals(80, thumb.getHeight());
        // A path with no file behind it is refused before anything reaches WeChat.
        assertFalse(share.ShareImageToWX(0, new File(app.getCacheDir(), "none.png").getPath()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void webPageReachesWeChatWithTheAppIconTwice() throws Exception {
        initWithWeChat();
        // Scene 0 and then scene 1; each round expects a thumbnail 100 pixels wide again, not only
        // the first round.
        for (int scene = 0; scene < 2; scene++) {
            share.ShareURLToWX(scene, "https://example.com/event", "Event", "Join us");
            Intent intent = toWeChat();
            assertEquals("https://example.com/event", intent.getStringExtra("_wxwebpageobject_webpageUrl"));
            assertEquals("Event", intent.getStringExtra("_wxobject_title"));
            assertEquals("Join us", intent.getStringExtra("_wxobject_description"));
            assertEquals(scene, intent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
            assertEquals(100, thumb(intent).getWidth());
        }
    }

    @Test
    public void qqSharesCompleteAndAMissingImageFails() throws Exception {
        share.QQShareSDKInit("1101");
        share.ShareTextToQQ("Event", "Join us", "https://example.com/event");
        share.ShareImageToQQ(png("qq.png").getPath());
        share.ShareImageToQQ(new File(app.getCacheDir(), "none.png").getPath());
        int complete = 0;
        int error = 0;
        // Counts the result lines: the text share and the image share of an existing file should
        // complete, and the share of the missing file should fail.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("unity")) {
            complete += item.msg.contains("onComplete") ? 1 : 0;
            error += item.msg.contains("onError") ? 1 : 0;
        }
        assertEquals(2, complete);
        assertEquals(1, error);
    }
}
