/*
 * Bridges Unity calls to the WeChat and QQ share SDKs, sending text, images and web links to
 * WeChat and text links or local images to QQ. WXShareSDKInit or QQShareSDKInit must run first,
 * because they set the shared context, the WeChat api handle and the static mTencent that every
 * send uses. The Unity-facing Share*ToWX methods map scene 0 to chat and 1 to timeline, then
 * delegate to SendReq* or ShareURL. Those check the installed WeChat API level, build a
 * WXMediaMessage with an optional thumbnail and call sendReq. QQ shares are posted to the UI
 * thread and report through qqShareListener, which only logs.
 */
package com.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.client.share.AppIconHelper;
import com.client.share.Constants;
import com.client.share.Util;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class ShareClass{

    // IWXAPI 是第三方app和微信通信的openapi接口
    public IWXAPI api;

   /**
    * Static, so the QQ handle from the latest QQShareSDKInit call is shared by every ShareClass
    * instance.
    */
   public static Tencent mTencent;

   public int mTargetScene = 0;

    /**
     * Fallback location: when SendReqImageToWX gets a null path, it shares test.png from this
     * directory.
     */
    private  final static String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Thumbnail size for image shares: the decoded picture is scaled to 100 by 80 pixels.
	 */
	private static final int Width_SIZE = 100;
	
	private static final int Hight_SIZE = 80;
	/**
	 * Thumbnail size for link shares: the app icon is scaled to 100 by 100 pixels.
	 */
	private static final int Width_IconSIZE = 100;
	
	private static final int Hight_IconSIZE = 100;
	

    /**
     * Set by either init method to the current Unity activity; later cast to Activity for QQ
     * shares and used for the not-installed Toast.
     */
    private Context context;

    public ShareClass()
    {
    }

    public void WXShareSDKInit(String inWeChatAppID)
    {
        // Stored in the static Constants.APP_ID so AppRegister registers the same ID when its
        // broadcast arrives.
        Constants.APP_ID = inWeChatAppID;
        context = UnityPlayer.currentActivity;
        api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
        api.registerApp(Constants.APP_ID);
        Log.d("unity", "------------------注册微信分享---------------"+Constants.APP_ID);
    }

    public void QQShareSDKInit(String inQQAppID)
    {
        context = UnityPlayer.currentActivity;
        mTencent = Tencent.createInstance(inQQAppID, context);
        Log.d("unity", "------------------注册QQ分享---------------"+inQQAppID);
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    public void onNewIntent(Intent intent) {
        bundle = intent.getExtras();
    }



    /**
     * Builds a request ID from the type prefix plus the current millis; at 1234 ms, "text" gives
     * "text1234" and null gives "1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    

    //发送文本到微信用
    public boolean SendReqTextToWX(int inScene,String inText,String inTitle)
    {
        // Proceeds only when the installed WeChat reports an API level at or above this threshold;
        // otherwise it shows a Toast and returns false.
        if (api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT) {
            Log.d("unity", "发送消息给微信,分享文本");
			
			// A null text or title returns false before anything is sent; empty strings still
			// pass.
			if(inText == null || inTitle == null)
			{
				Log.d("unity", "分享文本时传入的文本为空");
				return false;
			}

			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = inText;

			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			// The title goes into the description, not into msg.title.
			msg.description = inTitle;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			// inScene is passed through unchanged; ShareTextToWX supplies the SDK scene constants.
			req.scene = inScene;
			// 调用api接口发送数据到微信
			boolean result = api.sendReq(req);

			if(result)
			{
				Log.d("unity", "分享成功");
			}

			// The result is sendReq's return value; the outcome of the share inside WeChat is not
			// seen here.
			return result;
        } else {
            Log.d("unity", "没有安装微信");
            Toast.makeText(context,"请安装微信客户端，再尝试分享",Toast.LENGTH_SHORT).show();
			return false;
        }
    }


    //unity传输的分享微信文本
    public boolean ShareTextToWX(int inScene,String inText,String inTitle)
    {
        Log.d("unity", "-------Java---调用--------微信分享-----l---------");
		// Any null argument returns false before the scene is checked.
		if(inText == null | inTitle== null | inTitle == null)
		{
			return false;
		}
        // Scene 0 sends to WXSceneSession and 1 to WXSceneTimeline; any other value, or a failed
        // send, ends in false.
        switch (inScene) {
            case 0:
                Log.d("unity", "unity调用java代码；分享到好友");
                if(SendReqTextToWX(SendMessageToWX.Req.WXSceneSession,inText,inTitle))
                {return true;}
				break;
            case 1:
                Log.d("unity", "unity调用java代码；分享到朋友圈");
                if(SendReqTextToWX(SendMessageToWX.Req.WXSceneTimeline,inText,inTitle))
                {return true;}
                
				break;
            default:
				break;
        }

        return false;
    }

	public boolean SendReqImageToWX(int inScene,String inImagePath)
	{
		if (api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT) {
            Log.d("unity", "发送消息给微信,分享图片");
			// A null path falls back to test.png under external storage; a path with no file, or
			// one that does not decode as an image, returns false.
			if(inImagePath == null)
			{
				Log.d("unity", "传入的图片路径为空");
				inImagePath = SDCARD_ROOT + "/test.png";
			}

			File file = new File(inImagePath);
			if (!file.exists()) {
				Log.d("unity", "Share图片不存在");
				return false;
			}

			// 初始化一个WXImageObject对象
			WXImageObject imageObj = new WXImageObject();
			imageObj.setImagePath(inImagePath);

			// 用WXImageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObj;

			// 设置缩略图
			Bitmap bmp = BitmapFactory.decodeFile(inImagePath);
			if (bmp == null) {
				Log.d("unity", "Share图片无法解码");
				return false;
			}
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, Width_SIZE, Hight_SIZE, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene = inScene;
			// 调用api接口发送数据到微信
			boolean result = api.sendReq(req);

			if(result)
			{
				Log.d("unity", "分享成功");
			}
			
			return result;
        } else {
            Log.d("unity", "没有安装微信");
            Toast.makeText(context,"请安装微信客户端，再尝试分享",Toast.LENGTH_SHORT).show();
			return false;
        }
	}

	//unity传输的分享微信图片
	public boolean ShareImageToWX(int inScene,String inImagePath)
	{
		// Same scene mapping as ShareTextToWX: 0 is chat, 1 is timeline, and anything else returns
		// false without a send.
		switch (inScene) {
            case 0:
                Log.d("unity", "unity调用java代码；分享图片到好友");
                if(SendReqImageToWX(SendMessageToWX.Req.WXSceneSession,inImagePath))
				{return true;}
				break;
            case 1:
                Log.d("unity", "unity调用java代码；分享图片到朋友圈");
				if(SendReqImageToWX(SendMessageToWX.Req.WXSceneTimeline,inImagePath))
				{return true;}
				break;
            default:
				break;
        }

        return false;
	}

	//分享到QQ
	public void ShareTextToQQ(String inTitle,String inSummary,String inTarget)
	{
		Log.d("unity", "-------Java---调用--------QQ分享-----l---------");
		final Bundle params = new Bundle();
		// req_type 1 carries title, summary and targetUrl; ShareImageToQQ instead uses 5 with a
		// local image path.
		params.putInt("req_type", 1);
		params.putString("title", inTitle);
		params.putString("summary", inSummary);
		params.putString("targetUrl", inTarget);

		// params is final so the Runnable can capture it. shareToQQ runs on the activity's UI
		// thread, and results arrive later through qqShareListener, so this method returns
		// nothing.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){   
			public void run(){    
		        mTencent.shareToQQ((Activity)context, params, qqShareListener);
			}});
	}

	//分享到QQ图片
	public void ShareImageToQQ(String inURL)
	{
		Log.d("unity", "-------Java---调用--------QQ分享图片-----l---------");
		final Bundle params = new Bundle();
		params.putInt("req_type", 5);
		params.putString("imageLocalUrl", inURL);
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){   
			public void run(){    
		        mTencent.shareToQQ((Activity)context, params, qqShareListener);
			}});
	}

	public void ShareURLToWX(int inScene,String inURL,String inTitle,String inText)
	{
        // Scene 0 or 1 picks the WeChat target; other values do nothing. Case 1 runs on into
        // default, which only breaks.
        switch (inScene) {
            case 0:
                Log.d("unity", "unity调用java代码；分享网址到好友");
                ShareURL(SendMessageToWX.Req.WXSceneSession,inURL,inTitle,inText);
                break;
            case 1:
                Log.d("unity", "unity调用java代码；分享网址到朋友圈");
                ShareURL(SendMessageToWX.Req.WXSceneTimeline,inURL,inTitle,inText);
			default:
				break;
        }
	}

	//获取应用图标
    public synchronized Bitmap getBitmap(Context context) {	
		return AppIconHelper.getAppIcon(context.getPackageManager(),context.getPackageName());
    }

	//分享网址
	public void ShareURL(int inScene,String inURL,String inTitle,String inText)
	{
		if (api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT) {
            // 初始化一个WXWebpageObject，填写url
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = inURL;

            // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = inTitle;
            msg.description = inText;
			// If the icon bitmap is already recycled, the method returns without sending and
			// without telling the caller.
			Bitmap thumb = getBitmap(context);
			if(thumb.isRecycled())
			{
				return;
			}
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, Width_IconSIZE, Hight_IconSIZE, true);
			// The icon is recycled after scaling, and each share fetches it again through
			// getBitmap.
			thumb.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
            req.message = msg;
            req.scene = inScene;
            // 调用api接口发送数据到微信
            api.sendReq(req);
        } else {
            Log.d("unity", "没有安装微信");
            Toast.makeText(UnityPlayer.currentActivity,"请安装微信客户端，再尝试分享",Toast.LENGTH_SHORT).show();
        }
	}

    /**
     * Shared by both QQ share methods; all three callbacks only log.
     */
    IUiListener qqShareListener = new IUiListener() {

        @Override
        public void onCancel() {
            // With shareType at its initial 1, only the second check passes, so a single cancel
            // line is logged.
            if(shareType != 1){
				Log.d("unity", "------------------QQ分享------onCancel---------");
            }
            if(shareType != 5){
			    Log.d("unity", "------------------QQ分享------onCancel---------");
            }
        }
        @Override
        public void onComplete(Object response) {
            Log.d("unity", "------------------QQ分享------onComplete---------");
        }
        @Override
        public void onError(UiError e) {
            Log.d("unity", "------------------QQ分享------onError---------  :  "+e.errorMessage);
        }
    };
	
	/**
	 * Holds the extras of the last intent passed to onNewIntent.
	 */
	private Bundle bundle = null;
    private int shareType = 1;

}
