/*
 * Unity player activity that drives the WXCommPlatform SDK for the game. onCreate initializes the
 * SDK and registers an account listener. The public methods start login, logout, account
 * switching, exit, role data submission and payment. Their outcomes go back to the Unity object
 * named "GameManager" through UnityPlayer.UnitySendMessage, as semicolon-separated strings led by
 * the status code constants. Every lifecycle callback calls the superclass first and then forwards
 * the same event to the SDK with UnityPlayer.currentActivity.
 */
package com.syrenia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXUser;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Every log line in this class uses this tag, and all of them are written at error level.
     */
    protected static final String TAG = "Play800";
    /**
     * Replaced by each PayMoney call and holds the most recent payment request.
     */
    private WXPayInfo pInfo;
    /**
     * Set to this in onCreate, and otherwise used only in the payment log and the SDK init call.
     */
    private MainActivity context;
    /**
     * Holds the amount from the latest PayMoney call, which is then passed to setPrice.
     */
    private int money = 0;

    // ===================U3D回调状态码==================
    public static final int WX_LogoutCallBack_OK = 10;
    public static final int WX_LogoutCallBack_ERROR = 11;
    public static final int WX_PayProcess_SUCCESS = 12;
    public static final int WX_PayProcess_FAILED = 13;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // ==================初始化SDK==========================
        WXCommPlatform.getInstance().onCreate(
                context,
                new WXInitListener() {
                    @Override
                    public void onInitSuccess() {
                        Log.e(TAG, "初始化回调成功了");
                    }

                    @Override
                    public void onInitFailure(String msg) {
                        Log.e(TAG, "初始化回调失败了" + msg);
                    }
                }
        );

        // ==================切换帐号回调=======================
        WXCommPlatform.getInstance().addAccountListener(new WXAccountListener() {
            @Override
            public void onAccountLogout() { // 帐号切换回调
                Log.e(TAG, "onAccountLogout");
                UnityPlayer.UnitySendMessage("GameManager", "OnLoginOutCallBack", "切换帐号");
            }

            @Override
            public void onTimeOver() {
                // When the SDK reports onTimeOver, the activity is finished.
                finish();
            }
        });


        //刘海屏适配，需要 API 28 以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // If the cutout setting fails, the exception is only logged and the window keeps its
            // default layout.
            try {
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            } catch (Exception e) {
                Log.e("activity", "not support layoutInDisplayCutoutMode!");
            }
        }
    }


    // ============================================
    // =============== 自动登录 =====================
    // ============================================
    public void LoginAuto() {
        // Posts the login to the UI thread, so the SDK login always runs there whichever thread
        // calls LoginAuto.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WXCommPlatform.getInstance().login(UnityPlayer.currentActivity, new WXLoginListener() {
                    @Override
                    public void onLoginSuccess(WXUser wxUser) {
                        try {
                            // Builds loginData as uid, then ";;", then a JSON object with id, name
                            // and data, then a final ";". data holds the user's data string,
                            // parsed and reserialized. For example, uid "42" gives "42;;{...};".
                            String uid = wxUser.getUid();
                            String name = wxUser.getName();
                            String data = wxUser.getData();

                            JSONObject json = new JSONObject();
                            // A data string that is missing or does not parse as a JSON object
                            // gives an empty object, so Unity still receives the login.
                            JSONObject jsonData;
                            try {
                                jsonData = new JSONObject(data);
                            } catch (Exception e) {
                                jsonData = new JSONObject();
                            }

                            // For channel id "116" the uid is not copied into the data object. For
                            // every other channel it is added as "uid".
                            if (!"116".equals(wxUser.getChannelId())) {
                                jsonData.put("uid", wxUser.getUid());
                            }

                            json.put("id", uid);
                            json.put("name", name);
                            json.put("data", jsonData.toString());
                            String loginData = wxUser.getUid() + ";;" + json.toString() + ";";
                            UnityPlayer.UnitySendMessage("GameManager", "UpdatePlatformUserInfo", loginData);
                            Log.e(TAG, "loginData:" + json.toString());
                        } catch (Exception e) {
                            Log.e(TAG, "值未收到");
                        }
                    }

                    @Override
                    public void onLoginFailure(String msg) {
                        //登录失败
                    }

                    ;
                });
            }
        });

    }

    // ============================================
    // =============== 手动登录 =====================
    // ============================================
    public void LoginManual(String login) {
        // The login argument is ignored, and manual login runs the same flow as automatic login.
        LoginAuto();
    }

    // ============================================
    // ================== 登出回调 ================
    // ============================================
    public void Logout() {
        // On success Unity receives "10", and on failure "11". The failure message goes only to
        // the log.
        WXCommPlatform.getInstance().logout(UnityPlayer.currentActivity, new WXLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                UnityPlayer.UnitySendMessage("GameManager", "OnLoginOutCallBack", String.valueOf(WX_LogoutCallBack_OK));
                Log.e(TAG, "注销成功:10");
            }

            @Override
            public void onLogoutFailure(String msg) {
                UnityPlayer.UnitySendMessage("GameManager", "OnLoginOutCallBack", String.valueOf(WX_LogoutCallBack_ERROR));
                Log.e(TAG, "注销失败:11;" + msg);
            }
        });
    }

    /**
     * Logs out and then starts login again whether the logout succeeds or fails, so the login
     * screen appears in both cases.
     */
    public void SwitchAccount() {
        WXCommPlatform.getInstance().logout(UnityPlayer.currentActivity, new WXLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                Log.e(TAG, "切换成功:");
                LoginAuto();
            }

            @Override
            public void onLogoutFailure(String msg) {
                Log.e(TAG, "切换失败:;" + msg);
                LoginAuto();
            }
        });
    }

    // ============================================
    // ================ SDK退出监听 ====================
    // ============================================
    public void OnExit() {
        // Three outcomes are possible. An SDK exit ends the process, onGameExit shows the game's
        // own confirmation dialog, and a failure only logs while the game keeps running.
        WXCommPlatform.getInstance().exit(UnityPlayer.currentActivity, new WXExitListener() {
            @Override
            public void onExitSuccess() { // SDK退出成功后回调
                Log.e(TAG, "SDK退出成功:onExitSuccess");
                finish();
                // System.exit after finish ends the whole process, not just the activity.
                System.exit(0);

            }

            @Override
            public void onGameExit() { // 弹出游戏退出提示框回调
                Log.e(TAG, "弹出游戏退出提示框:onGameExit");
                showCPExitView();
            }

            @Override
            public void onExitFailure(String msg) {
                Log.e(TAG, "退出失败:onExitFailure");
            }
        });
    }

    /**
     * Confirming finishes the activity and ends the process. Cancelling closes the dialog and
     * changes nothing.
     */
    private void showCPExitView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
        builder.setTitle("系统提示");
        builder.setMessage("是否退出游戏？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                System.exit(0);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    // ============================================
    // ================= 用户信息上传 ===================
    // ============================================
    public void SubmitUserInfo(String zoneId, String roleId, String roleName, String roleLevel,
                               String UserCurrentBalance, String ServerName, String vip) {

        // Reports a role entering the game with type 0. The party name, creation time and online
        // time are always the fixed values "无帮派", "0" and "0", whatever the role.
        SubmitData data = new SubmitData();
        // 服务器ID
        data.setZoneId(zoneId);
        //角色ID
        data.setRoleId(roleId);
        // 角色名字
        data.setRoleName(roleName);
        // 游戏角色等级
        data.setRoleLevel(roleLevel);
        //用户当前余额
        data.setBalance(UserCurrentBalance);
        // 服务器名称
        data.setZoneName(ServerName);
        // 玩家vip等级
        data.setVip(vip);
        // 玩家角色所属帮会
        data.setPartyName("无帮派");
        // 该角色创建时间
        data.setCreateRoleTime("0");
        // 该角色在线时间
        data.setOnLineTime("0");

        //设置提交类型    登录进入游戏       ---- 0
        data.setTypeId(0);
        // The log joins the type and the fields with no separators.
        Log.e(TAG, "0" + roleId + roleName + roleLevel + zoneId + ServerName);

        WXCommPlatform.getInstance().submitRoleData(
                UnityPlayer.currentActivity,
                data);
    }

    /**
     * Same as SubmitUserInfo except that the type is 1, which marks a newly created role.
     */
    public void SubmitUserInfoByCreate(String zoneId, String roleId, String roleName, String roleLevel,
                                       String UserCurrentBalance, String ServerName, String vip) {

        SubmitData data = new SubmitData();
        // 服务器ID
        data.setZoneId(zoneId);
        //角色ID
        data.setRoleId(roleId);
        // 角色名字
        data.setRoleName(roleName);
        // 游戏角色等级
        data.setRoleLevel(roleLevel);
        //用户当前余额
        data.setBalance(UserCurrentBalance);
        // 服务器名称
        data.setZoneName(ServerName);
        // 玩家vip等级
        data.setVip(vip);
        // 玩家角色所属帮会
        data.setPartyName("无帮派");
        // 该角色创建时间
        data.setCreateRoleTime("0");
        // 该角色在线时间
        data.setOnLineTime("0");

        //设置提交类型    创建角色时提交   ---- 1
        data.setTypeId(1);
        Log.e(TAG, "1" + roleId + roleName + roleLevel + zoneId + ServerName);
        WXCommPlatform.getInstance().submitRoleData(
                UnityPlayer.currentActivity,
                data);
    }


    // ============================================
    // ================== 订单支付 ================
    // ============================================

    public void PayMoney(String orderId, String roleId, String roleName, String serverId, int money, int goodsCount,
                         String productId, String productName, String extraInfo, String roleLevel, String serverName,
                         String virtualCurrency) {
        // Builds a new payment request. The amount goes into the money field and then into
        // setPrice. The ratio is always 10 and the description always "元宝". virtualCurrency is
        // only written to the log.
        pInfo = new WXPayInfo();
        // 订单Id
        pInfo.setOrderId(orderId);
        // 角色Id
        pInfo.setRoleId(roleId);
        // 角色名字
        pInfo.setRoleName(roleName);
        // 服务器Id
        pInfo.setServerId(serverId);
        // 物品金额
        this.money = money;
        // 物品数量
        pInfo.setGoodsCount(goodsCount);
        // 物品id
        pInfo.setProductId(productId);
        // 物品名称
        pInfo.setProductName(productName);
        // 透传参数
        pInfo.setExtraInfo(extraInfo);
        // 角色等级
        pInfo.setRoleLevel(roleLevel);
        // 服务器名字
        pInfo.setServerName(serverName);
        // 金额比例
        pInfo.setRatio(10);
        pInfo.setProductDesc("元宝");
        pInfo.setPrice(this.money);
        Log.e(TAG, "订单号:" + orderId + "  角色Id:" + roleId +
                "  角色名字:" + roleName + "  当前等级:" + roleLevel + "  游戏虚拟币:" +
                virtualCurrency + "  服务器ID:" + serverId + "  商品名称:" +
                productName + "  服务器名称:" + serverName + "  商品数量:" +
                goodsCount + "  商品ID:" + productId + "  单价金额:" + money + "context是不是空" + (context == null) + "context:" + context);
        // 发起支付
        WXCommPlatform.getInstance().pay(UnityPlayer.currentActivity, pInfo, new WXPayListener() {
            @Override
            public void onPaySuccess(String orderId) {
                // The orderId here is the SDK callback's value, not the method parameter. For "A1"
                // Unity receives "12;支付成功;A1;;;".
                UnityPlayer.UnitySendMessage("GameManager",
                        "PaySucceed", WX_PayProcess_SUCCESS + ";支付成功;" + orderId + ";;;");
            }

            @Override
            public void onPayFailure(String errorCode, String errorMsg) {
                // Sends "13", the error code, and then the error message twice. For code "E" and
                // message "m" this gives "13;E;m;m;;".
                UnityPlayer.UnitySendMessage("GameManager",
                        "PayFailure", WX_PayProcess_FAILED + ";" + errorCode + ";" + errorMsg + ";" + errorMsg + ";;");
            }
        });
    }

    // ============================================
    // ================== Android生命周期映射
    // ============================================
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key starts the exit flow. The method returns false for every key and never
        // calls super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        // 点击后退时走退出流程
        {
            OnExit();
        }
        return false;
    }


    @Override
    protected void onStart() {
        super.onStart();
        WXCommPlatform.getInstance().onStart(UnityPlayer.currentActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
        WXCommPlatform.getInstance().onStop(UnityPlayer.currentActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WXCommPlatform.getInstance().onDestroy(UnityPlayer.currentActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the superclass the window has gained focus on every resume, besides the normal
        // focus callbacks. onPause below does the same with false.
        super.onWindowFocusChanged(true);
        WXCommPlatform.getInstance().onResume(UnityPlayer.currentActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        super.onWindowFocusChanged(false);
        WXCommPlatform.getInstance().onPause(UnityPlayer.currentActivity);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        WXCommPlatform.getInstance().onRestart(UnityPlayer.currentActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WXCommPlatform.getInstance().onActivityResult(UnityPlayer.currentActivity, requestCode, resultCode, data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        WXCommPlatform.getInstance().onRestoreInstanceState(UnityPlayer.currentActivity, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        WXCommPlatform.getInstance().onSaveInstanceState(UnityPlayer.currentActivity, outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WXCommPlatform.getInstance().onNewIntent(UnityPlayer.currentActivity, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WXCommPlatform.getInstance().onConfigurationChanged(UnityPlayer.currentActivity, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the permission result to the SDK only, without calling the superclass.
        WXCommPlatform.getInstance().onRequestPermissionsResult(UnityPlayer.currentActivity, requestCode, permissions, grantResults);
    }

}
