/*
 * Static entry points that the game's script side calls to reach the platform SDK and Android
 * services, answering through ExportJavaFunction.CallBackToJS or ConchJNI.RunJS. setActivity must
 * come first, because nearly every method dereferences mMainActivity. A successful login stores
 * the user in fyGameGotUserInfo and sends uid, name and token to the script; pay and the send*
 * reporters later read the channel uid and user name from that stored user. Incoming JSON is
 * parsed on the caller's thread, so a bad payload throws JSONException before any SDK call is
 * made. SDK calls and view work then move to the UI thread through runOnUiThread or m_Handler.
 */
package demo;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lib.feiyou.sdk.FYGameErrorInfo;
import com.lib.feiyou.sdk.callback.FYGameCallBack;
import com.lib.feiyou.sdk.callback.FYGameQuitCallBack;
import com.lib.feiyou.sdk.contacts.FYGameAction;
import com.lib.feiyou.sdk.pay.FYGameCpPayInfo;
import com.lib.feiyou.sdk.user.FYGameCpUserInfo;
import com.lib.feiyou.sdk.user.FYGameGotUserInfo;
import com.lib.feiyou.sdk.user.FYGamePlatformSubUserInfo;
import com.lib.master.FYMasterSdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    private static final Log log = LogFactory.getLog(JSBridge.class);
    /**
     * Log tag used only by the entry logs of the send* reporters; showLog and the login failure
     * log use tags of their own.
     */
    static public final String TAG = "sdk";
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread the
     * script call arrives on; beginPreload, nav2URL, toastMsg, copyStr and getDeviceID rely on
     * this.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Set by setActivity and never cleared in this class; it is read without a null check almost
     * everywhere, so setActivity has to run before any other method.
     */
    public static CYMainActivity mMainActivity = null;
    public static ViewGroup adView = null;
    /**
     * Returned as is by getGameID and sent as gameid in the login reply; this class never assigns
     * it, so both carry "0" unless code elsewhere changes it.
     */
    public static String gameid = "0";
    /**
     * User from the last successful login, or null before one and after login error -1000103. pay
     * and every send* reporter read the channel uid and user name from it, so they may only be
     * called once a login has succeeded.
     */
    public static FYGameGotUserInfo fyGameGotUserInfo = null;

    public static FYGamePlatformSubUserInfo.Builder getInfoByStr() { return null;}

    /**
     * Keeps the activity for all later calls; the saved-state bundle is not used.
     */
    public static void setActivity(CYMainActivity mainActivity, Bundle savedInstanceState) {
        mMainActivity = mainActivity;
    }

    //Activity后所有的初始化
    public static void init() {
        // Hands SDK start-up to the activity, so it depends on setActivity having run.
        mMainActivity.initSDK();
    }

    public static void beginPreload() {
        // After 1500 ms on the UI thread, removes the view whose resource name is bg from the
        // FrameLayout named layout. Both ids are looked up by name through ResUtil.getId when the
        // runnable fires, not when beginPreload is called.
        m_Handler.postDelayed(() -> {
            FrameLayout layout = mMainActivity.findViewById(ResUtil.getId(mMainActivity, "layout"));
            View childAt = mMainActivity.findViewById(ResUtil.getId(mMainActivity, "bg"));
            layout.removeView(childAt);
        }, 1500);
    }

    /**
     * 是否显示文字加载过程
     * @param visible
     */
    public static void showTextInfo(boolean visible) {}

    /**
     * 改变加载后底部文字颜色
     * @param color
     */
    public static void setFontColor(String color) {}

    /**
     * 设置开始页
     * @param jsonArray
     */
    public static void setTips(JSONArray jsonArray) {}

    /**
     * 显示联系客服界面
     */
    public static void showService() {}

    /**
     *  显示loading加载
     * @param progress  把加载进度给java
     */
    public static void loading(double progress) {}

    /**
     *  更新任务进度
     * @param str
     */
    public static void  submitTaskInfo(String str) {}

    /**
     * 切换账号
     */
    public static void switchAccount() {}

    /**
     * 登出
     */
    public static void logout( ) {}

    /**
     * 更加平台更新配置
     */
    public static void checkOrShowGMStore(String config) {}

    /**
     * 游戏SDK信息
     * @param json
     */
    public static void submitInfo(String json) throws JSONException {

    }

    /**
     * 切换背景图片
     * @param imgUrl
     */
    public static void bgColor(String imgUrl) {}

    /**
     * 显示登录
     */
    public static void showLoginBt() {}

    /**
     * 显示引导页
     */
    public static void showAuth() {}

    /**
     * 隐藏启动页
     */
    public static void hideSplash() {}

    /**
     * 展示广告
     */
    public static  void showAd(String json) throws JSONException {}

    /**
     * 退出事件互动
     */
    public static void exit() {}

    /**
     * 打开对应的网址
     *
     * @param url
     */
    public static void nav2URL(String url) {
        // Uri.parse does not validate the string. Whether any app can handle the VIEW intent is
        // only known at startActivity, which throws ActivityNotFoundException when none can; the
        // link is then left unopened.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // startActivity runs from the main handler, so the caller's thread does not matter; the
        // intent is fully built before posting and captured by the runnable.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mMainActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronous getter: the value is returned directly to the caller instead of through
     * CallBackToJS.
     */
    public static String getGameID() {
        return gameid;
    }

    /**
     * 初始化登录
     */
    public static void login( ) {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise; the SDK login and its callbacks are started from there.
        mMainActivity.runOnUiThread(()->{
            FYMasterSdk.getInstance().login(mMainActivity, new FYGameCallBack<FYGameGotUserInfo>() {
                @Override
                public void onSuccess(FYGameGotUserInfo fyGameGotUserInfo) {
                    // 成功获取用户信息，进入游戏
                    String chanenelUid = fyGameGotUserInfo.getChanenelUid();
                    String userName = fyGameGotUserInfo.getUserName();
                    String sessionid = fyGameGotUserInfo.getToken();
                    // Stored before the script is told, so a pay or report call made in reaction
                    // to the login reply already finds the user.
                    JSBridge.fyGameGotUserInfo = fyGameGotUserInfo;
                    JSBridge.onSDKLoginSuccess(chanenelUid, userName, sessionid);
                }

                @Override
                public void onFailed(FYGameErrorInfo fyGameErrorInfo) {
                    // 获取用户信息失败，重新获取

                    android.util.Log.i("登录失败信息", fyGameErrorInfo.getErrorCode() + "");
                    // Only two codes are acted on. -100101 calls login() again, and this repeats
                    // for as long as that code keeps coming back. -1000103 drops the stored user
                    // and has the script run pf.PfApi.getMe().reloadGame(). Any other code is only
                    // logged, and the script gets no reply from this path.
                    switch (fyGameErrorInfo.getErrorCode()) {
                        case -100101:
                            login();
                            break;
                        case -1000103:
                            fyGameGotUserInfo = null;
                            ConchJNI.RunJS("pf.PfApi.getMe().reloadGame()");
                            break;
                    }
                }
            });
        });
    }

	/**
     * 登陆成功处理方法
     * @param cuid
     * @param userName
     * @param sessionid
     */
    public static void onSDKLoginSuccess(String cuid, String userName, String sessionid) {
        // Builds the login reply. For example, with the default gameid, uid "c1", name "n" and
        // token "t" it gives {"gameid":"0","uid":"c1","userName":"n","sessionid":"t"}. In
        // Android's org.json a null value removes its key instead of writing null.
        JSONObject joJson = new JSONObject();
        try {
            joJson.put("gameid", gameid);
            joJson.put("uid", cuid);
            joJson.put("userName", userName);
            joJson.put("sessionid", sessionid);
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, and neither can occur with
            // these fixed keys and string values. Wrapping the exception keeps JSONException out
            // of the signature.
            throw new RuntimeException(e);
        }
        // The reply goes through ExportJavaFunction.CallBackToJS under this class and the name
        // login; getDeviceID answers the same way under its own name.
        ExportJavaFunction.CallBackToJS(JSBridge.class, "login", joJson.toString());
    }

    /**
     * 退出提示
     */
    public static void onBackPressed() {
        mMainActivity.runOnUiThread(()-> {
            // When the platform has its own quit dialog, that dialog decides. Confirming destroys
            // the SDK and then finishes the activity, and cancelling leaves the game running with
            // nothing sent to the script. Otherwise only a toast is shown, and the activity stays
            // open.
            if (FYMasterSdk.getInstance().hadPlatformQuitUI()) {
                FYMasterSdk.getInstance().quit(mMainActivity, new FYGameQuitCallBack() {
                    @Override
                    public void quit() {
                        // 用户点击确认退出
                        // 如果是渠道打包，请调用该方法，然后再根据需求退出游戏
                        FYMasterSdk.getInstance().destroySDK(mMainActivity);
                        mMainActivity.finish();
                    }

                    @Override
                    public void cancel() {
                        // 用户取消退出操作
                    }
                });
            } else {
                // 不是渠道打包，由cp自己处理退出
                Toast.makeText(mMainActivity, "使用游戏的退出UI", Toast.LENGTH_LONG).show();
            }
        });
    }

    //toast提示
    public static void toastMsg(String message) {
        // Posted to the main handler and built with the application context, so it may be called
        // from any thread, including from inside copyStr.
        m_Handler.post( () ->  Toast.makeText(mMainActivity.getApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }

    //log日志 会在AdbLog窗口看到
    public static void showLog(String msg) {
        android.util.Log.i("gameLog1", msg);
    }

    /**
     * 赋值到剪切板
     * @param str
     */
    public static void copyStr(String str){
        m_Handler.post(()->{
            // Runs on the UI thread and stores the text under the clip label "Label". toastMsg
            // posts a second runnable, so the confirmation toast appears after the clipboard has
            // already been set.
            ClipboardManager clipboard = (ClipboardManager) mMainActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", str);
            clipboard.setPrimaryClip(clip);
            toastMsg("已复制内容");
        });
    }

    /**
     *  游戏支付，下单接口
     */
    public static void pay(String payData) throws JSONException {
        // Every key is read on the calling thread before the switch to the UI thread. A missing
        // key or an unconvertible value throws JSONException to the caller, and no order reaches
        // the SDK. getString turns numbers into text, so a rolelevel of 5 arrives as "5".
        JSONObject dataJson = new JSONObject(payData);
        String roleid = dataJson.getString("roleid");
        String rolename = dataJson.getString("rolename");
        String rolelevel = dataJson.getString("rolelevel");
        String vip = dataJson.getString("vip");
        // Channel uid and user name come from the stored login, not from payData.
        String chanenelUid =  fyGameGotUserInfo.getChanenelUid();
        String userName =  fyGameGotUserInfo.getUserName();
        String serverid = dataJson.getString("serverid");
        String servername =dataJson.getString("servername");
        String balance = dataJson.getString("balance");
        String developerUrl = dataJson.getString("developerUrl");
        String amount = dataJson.getString("amount");
        // The ratio is read from the key "rotio"; getInt also accepts a numeric string such as
        // "10".
        int ratio = dataJson.getInt("rotio");
        String productName = dataJson.getString("productName");
        String productNameNoCount = dataJson.getString("productNameNoCount");
        String cpOrderId = dataJson.getString("cpOrderId");
        int count = dataJson.getInt("count");
        String productId = dataJson.getString("productId");
        String appName = dataJson.getString("appName");
        String extraData = dataJson.getString("extraData");

        // The builder and the pay call run on the UI thread with the values captured above, so
        // nothing in payData is read again after this point.
        mMainActivity.runOnUiThread(()->{

            FYGameCpPayInfo cpPayInfo = new FYGameCpPayInfo();
            // User part of the order: role, level, VIP, zone name, channel uid and balance. The
            // zone id is set only on the pay info itself, a few lines below.
            FYGameCpUserInfo.Builder userInfo = new FYGameCpUserInfo.Builder();
            userInfo.setRoleName(rolename)
                    .setRoleId(roleid)
                    .setUserName(userName)
                    .setGameLevel(rolelevel)
                    .setVipLevel(vip)
                    .setZoneName(servername)
                    .setUserUid(chanenelUid)
                    .setBalance(balance);

            //cp 相关用户信息配置（必传）：
            cpPayInfo.setCpUserInfo(userInfo.build());
            //开发者url支付回调地址（必传）：
            cpPayInfo.setDeveloperUrl(developerUrl);
            //支付金额；单位：元（必传）
            cpPayInfo.setAmount(amount);
            //如果有配置折扣率，请传递折扣率，如你的游戏中1元是10检钻石，请传递10（必传）：
            cpPayInfo.setRatio(ratio);
            //商品名称： （选传）：
            cpPayInfo.setProductName(productName);
            //商品id（选传）：
            cpPayInfo.setProductId(productId);
            //app名称
            cpPayInfo.setAppName(appName);
            //服务器id或名称(选传）
            cpPayInfo.setZoneId(serverid);
            //服务器名称（选传）
            cpPayInfo.setZoneName(servername);
            //扩展项 预留字段
            cpPayInfo.setExtraData(extraData);
            //商品名称（不带数量）
            cpPayInfo.setProductNameNoCount(productNameNoCount);
            //商品数量
            cpPayInfo.setCount(count);
            //设置cp订单号（选传）：
            cpPayInfo.setCpOrderId(cpOrderId);

            //启动sdk支付流程
            FYMasterSdk.getInstance().doPayBySDK(mMainActivity, cpPayInfo, new FYGameCallBack<Bundle>() {
                @Override
                public void onSuccess(Bundle bundle) {

                }

                @Override
                public void onFailed(FYGameErrorInfo fyGameErrorInfo) {

                }
            });

        });
    }

    /**
     * 游戏SDK信息
     * @param json
     */
    public static void sendRoleInfo(String json) throws JSONException {
        // Same pattern as pay: every key is required and parsed on the caller's thread, and a
        // missing one throws before anything is submitted. The record is sent with
        // FYGameAction.LOGIN. sendSelectSvr, sendLevelChange and sendLogout build the same fields
        // and differ only in the action they pass.
        android.util.Log.i(TAG, "sendRoleInfo");

        JSONObject jsondata = new JSONObject(json);
        int power = jsondata.getInt("power");
        String roleid = jsondata.getString("roleid");
        String rolename = jsondata.getString("rolename");
        String serverid = jsondata.getString("serverid");
        String servername = jsondata.getString("servername");
        String rolelevel = jsondata.getString("rolelevel");
        int rolectime = jsondata.getInt("rolectime");
        String firstRechargeAmount = jsondata.getString("firstRechargeAmount");
        String totalRechargeAmount = jsondata.getString("totalRechargeAmount");
        String vip = jsondata.getString("vip");
        // Taken from the stored login, like in pay, so a login must have succeeded first.
        String chanenelUid = fyGameGotUserInfo.getChanenelUid();
        String userName = fyGameGotUserInfo.getUserName();
        int cptimestamp = jsondata.getInt("cptimestamp");
        int professionid = jsondata.getInt("professionid");
        String profession = jsondata.getString("profession");
        String guildname = jsondata.getString("guildname");
        int guildid = jsondata.getInt("guildid");

        int guildtitleid = jsondata.getInt("guildtitleid");
        String guildtitlename = jsondata.getString("guildtitlename");
        String gender = jsondata.getString("gender");

        // The builder is created and built inside the UI-thread block, and the friends list is
        // always set to null.
        mMainActivity.runOnUiThread(()->{
            FYGamePlatformSubUserInfo.Builder fyGamePlatformSubUserInfo = new FYGamePlatformSubUserInfo.Builder();
            fyGamePlatformSubUserInfo.setPower(power)
                    .setProfessionId(professionid) //  角色职业ID【选填】
                    .setProfession(profession) //角色职业名称【选填】
                    .setGender(gender) // 性别【选填】
                    .setGuildName(guildname) // 公会名
                    .setGuildId(guildid) // 公会ID
                    .setGuildTitleId(guildtitleid) // 公会称号id【选填】
                    .setGuildTitleName(guildtitlename) // 公会称号名称【选填】
                    .setFriendsList(null) //角色好友关系列表【选填】
                    .setFirstRechargeAmount(firstRechargeAmount) //首次充值金额【选填】
                    .setTotalRechargeAmount(totalRechargeAmount) //总充值【选填】
                    .setUserUid(chanenelUid)
                    .setUserName(userName)
                    .setRoleId(roleid)
                    .setRoleName(rolename)
                    .setGameLevel(rolelevel)
                    .setZoneId(serverid)
                    .setZoneName(servername)
                    .setVipLevel(vip)
                    .setCpTimestamp(cptimestamp);

            // chanenelUid goes both into the record and as the last argument of submitUserInfo.
            FYMasterSdk.getInstance().submitUserInfo(mMainActivity, FYGameAction.LOGIN, fyGamePlatformSubUserInfo.build(), chanenelUid);
        });

    }


    /**
     * 创建角色
     * @param json
     */
    public static void sendCreateRole(String json) throws JSONException {
        // Differs from sendRoleInfo in two ways: the record also carries rolectime through
        // setRoleCTime, and it is submitted as FYGameAction.CREATE_ROLE.
        android.util.Log.i(TAG, "sendCreateRole");

        JSONObject jsondata = new JSONObject(json);
        int power = jsondata.getInt("power");
        String roleid = jsondata.getString("roleid");
        String rolename = jsondata.getString("rolename");
        String serverid = jsondata.getString("serverid");
        String servername = jsondata.getString("servername");
        String rolelevel = jsondata.getString("rolelevel");
        int rolectime = jsondata.getInt("rolectime");
        String firstRechargeAmount = jsondata.getString("firstRechargeAmount");
        String totalRechargeAmount = jsondata.getString("totalRechargeAmount");
        String vip = jsondata.getString("vip");
        String chanenelUid = fyGameGotUserInfo.getChanenelUid();
        String userName = fyGameGotUserInfo.getUserName();
        int cptimestamp = jsondata.getInt("cptimestamp");
        int professionid = jsondata.getInt("professionid");
        String profession = jsondata.getString("profession");
        String guildname = jsondata.getString("guildname");
        int guildid = jsondata.getInt("guildid");

        int guildtitleid = jsondata.getInt("guildtitleid");
        String guildtitlename = jsondata.getString("guildtitlename");
        String gender = jsondata.getString("gender");

        mMainActivity.runOnUiThread(()->{
            FYGamePlatformSubUserInfo.Builder fyGamePlatformSubUserInfo = new FYGamePlatformSubUserInfo.Builder();
            fyGamePlatformSubUserInfo.setPower(power)
                    .setProfessionId(professionid) //  角色职业ID【选填】
                    .setProfession(profession) //角色职业名称【选填】
                    .setGender(gender) // 性别【选填】
                    .setGuildName(guildname) // 公会名
                    .setGuildId(guildid) // 公会ID
                    .setGuildTitleId(guildtitleid) // 公会称号id【选填】
                    .setGuildTitleName(guildtitlename) // 公会称号名称【选填】
                    .setFriendsList(null) //角色好友关系列表【选填】
                    .setFirstRechargeAmount(firstRechargeAmount) //首次充值金额【选填】
                    .setTotalRechargeAmount(totalRechargeAmount) //总充值【选填】
                    .setUserUid(chanenelUid)
                    .setUserName(userName)
                    .setRoleId(roleid)
                    .setRoleName(rolename)
                    .setGameLevel(rolelevel)
                    .setZoneId(serverid)
                    .setZoneName(servername)
                    .setRoleCTime(rolectime)
                    .setVipLevel(vip)
                    .setCpTimestamp(cptimestamp);

            FYMasterSdk.getInstance().submitUserInfo(mMainActivity, FYGameAction.CREATE_ROLE, fyGamePlatformSubUserInfo.build(), chanenelUid);
        });
    }

    /**
     * 选择服务器
     * @throws JSONException
     */
    public static void sendSelectSvr(String json) throws JSONException {
        // Submitted as FYGameAction.ENTER_SERVER, with the same fields as sendRoleInfo.
        android.util.Log.i(TAG, "sendSelectSvr");

        JSONObject jsondata = new JSONObject(json);
        int power = jsondata.getInt("power");
        String roleid = jsondata.getString("roleid");
        String rolename = jsondata.getString("rolename");
        String serverid = jsondata.getString("serverid");
        String servername = jsondata.getString("servername");
        String rolelevel = jsondata.getString("rolelevel");
        int rolectime = jsondata.getInt("rolectime");
        String firstRechargeAmount = jsondata.getString("firstRechargeAmount");
        String totalRechargeAmount = jsondata.getString("totalRechargeAmount");
        String vip = jsondata.getString("vip");
        String chanenelUid = fyGameGotUserInfo.getChanenelUid();
        String userName = fyGameGotUserInfo.getUserName();
        int cptimestamp = jsondata.getInt("cptimestamp");
        int professionid = jsondata.getInt("professionid");
        String profession = jsondata.getString("profession");
        String guildname = jsondata.getString("guildname");
        int guildid = jsondata.getInt("guildid");

        int guildtitleid = jsondata.getInt("guildtitleid");
        String guildtitlename = jsondata.getString("guildtitlename");
        String gender = jsondata.getString("gender");

        mMainActivity.runOnUiThread(()->{
            FYGamePlatformSubUserInfo.Builder fyGamePlatformSubUserInfo = new FYGamePlatformSubUserInfo.Builder();
            fyGamePlatformSubUserInfo.setPower(power)
                    .setProfessionId(professionid) //  角色职业ID【选填】
                    .setProfession(profession) //角色职业名称【选填】
                    .setGender(gender) // 性别【选填】
                    .setGuildName(guildname) // 公会名
                    .setGuildId(guildid) // 公会ID
                    .setGuildTitleId(guildtitleid) // 公会称号id【选填】
                    .setGuildTitleName(guildtitlename) // 公会称号名称【选填】
                    .setFriendsList(null) //角色好友关系列表【选填】
                    .setFirstRechargeAmount(firstRechargeAmount) //首次充值金额【选填】
                    .setTotalRechargeAmount(totalRechargeAmount) //总充值【选填】
                    .setUserUid(chanenelUid)
                    .setUserName(userName)
                    .setRoleId(roleid)
                    .setRoleName(rolename)
                    .setGameLevel(rolelevel)
                    .setZoneId(serverid)
                    .setZoneName(servername)
                    .setVipLevel(vip)
                    .setCpTimestamp(cptimestamp);

            FYMasterSdk.getInstance().submitUserInfo(mMainActivity, FYGameAction.ENTER_SERVER, fyGamePlatformSubUserInfo.build(), chanenelUid);
        });
    }

    /**
     * 等级改变
     * @throws JSONException
     */
    public static void sendLevelChange(String json) throws JSONException {
        // Submitted as FYGameAction.LEVEL_UP, with the current level taken from rolelevel.
        android.util.Log.i(TAG, "sendLevelChange");

        JSONObject jsondata = new JSONObject(json);
        int power = jsondata.getInt("power");
        String roleid = jsondata.getString("roleid");
        String rolename = jsondata.getString("rolename");
        String serverid = jsondata.getString("serverid");
        String servername = jsondata.getString("servername");
        String rolelevel = jsondata.getString("rolelevel");
        int rolectime = jsondata.getInt("rolectime");
        String firstRechargeAmount = jsondata.getString("firstRechargeAmount");
        String totalRechargeAmount = jsondata.getString("totalRechargeAmount");
        String vip = jsondata.getString("vip");
        String chanenelUid = fyGameGotUserInfo.getChanenelUid();
        String userName = fyGameGotUserInfo.getUserName();
        int cptimestamp = jsondata.getInt("cptimestamp");
        int professionid = jsondata.getInt("professionid");
        String profession = jsondata.getString("profession");
        String guildname = jsondata.getString("guildname");
        int guildid = jsondata.getInt("guildid");

        int guildtitleid = jsondata.getInt("guildtitleid");
        String guildtitlename = jsondata.getString("guildtitlename");
        String gender = jsondata.getString("gender");

        mMainActivity.runOnUiThread(()->{
            FYGamePlatformSubUserInfo.Builder fyGamePlatformSubUserInfo = new FYGamePlatformSubUserInfo.Builder();
            fyGamePlatformSubUserInfo.setPower(power)
                    .setProfessionId(professionid) //  角色职业ID【选填】
                    .setProfession(profession) //角色职业名称【选填】
                    .setGender(gender) // 性别【选填】
                    .setGuildName(guildname) // 公会名
                    .setGuildId(guildid) // 公会ID
                    .setGuildTitleId(guildtitleid) // 公会称号id【选填】
                    .setGuildTitleName(guildtitlename) // 公会称号名称【选填】
                    .setFriendsList(null) //角色好友关系列表【选填】
                    .setFirstRechargeAmount(firstRechargeAmount) //首次充值金额【选填】
                    .setTotalRechargeAmount(totalRechargeAmount) //总充值【选填】
                    .setUserUid(chanenelUid)
                    .setUserName(userName)
                    .setRoleId(roleid)
                    .setRoleName(rolename)
                    .setGameLevel(rolelevel)
                    .setZoneId(serverid)
                    .setZoneName(servername)
                    .setVipLevel(vip)
                    .setCpTimestamp(cptimestamp);

            FYMasterSdk.getInstance().submitUserInfo(mMainActivity, FYGameAction.LEVEL_UP, fyGamePlatformSubUserInfo.build(), chanenelUid);
        });
    }

    /**
     * 角色登出
     * @throws JSONException
     */
    public static void sendLogout(String json) throws JSONException {
        // Submitted as FYGameAction.ROLE_LOGOUT. The stored login is left in place, so later
        // reports still use the same channel uid and user name.
        android.util.Log.i(TAG, "sendLogout");

        JSONObject jsondata = new JSONObject(json);
        int power = jsondata.getInt("power");
        String roleid = jsondata.getString("roleid");
        String rolename = jsondata.getString("rolename");
        String serverid = jsondata.getString("serverid");
        String servername = jsondata.getString("servername");
        String rolelevel = jsondata.getString("rolelevel");
        int rolectime = jsondata.getInt("rolectime");
        String firstRechargeAmount = jsondata.getString("firstRechargeAmount");
        String totalRechargeAmount = jsondata.getString("totalRechargeAmount");
        String vip = jsondata.getString("vip");
        String chanenelUid = fyGameGotUserInfo.getChanenelUid();
        String userName = fyGameGotUserInfo.getUserName();
        int cptimestamp = jsondata.getInt("cptimestamp");
        int professionid = jsondata.getInt("professionid");
        String profession = jsondata.getString("profession");
        String guildname = jsondata.getString("guildname");
        int guildid = jsondata.getInt("guildid");

        int guildtitleid = jsondata.getInt("guildtitleid");
        String guildtitlename = jsondata.getString("guildtitlename");
        String gender = jsondata.getString("gender");

        mMainActivity.runOnUiThread(()->{
            FYGamePlatformSubUserInfo.Builder fyGamePlatformSubUserInfo = new FYGamePlatformSubUserInfo.Builder();
            fyGamePlatformSubUserInfo.setPower(power)
                    .setProfessionId(professionid) //  角色职业ID【选填】
                    .setProfession(profession) //角色职业名称【选填】
                    .setGender(gender) // 性别【选填】
                    .setGuildName(guildname) // 公会名
                    .setGuildId(guildid) // 公会ID
                    .setGuildTitleId(guildtitleid) // 公会称号id【选填】
                    .setGuildTitleName(guildtitlename) // 公会称号名称【选填】
                    .setFriendsList(null) //角色好友关系列表【选填】
                    .setFirstRechargeAmount(firstRechargeAmount) //首次充值金额【选填】
                    .setTotalRechargeAmount(totalRechargeAmount) //总充值【选填】
                    .setUserUid(chanenelUid)
                    .setUserName(userName)
                    .setRoleId(roleid)
                    .setRoleName(rolename)
                    .setGameLevel(rolelevel)
                    .setZoneId(serverid)
                    .setZoneName(servername)
                    .setVipLevel(vip)
                    .setCpTimestamp(cptimestamp);

            FYMasterSdk.getInstance().submitUserInfo(mMainActivity, FYGameAction.ROLE_LOGOUT, fyGamePlatformSubUserInfo.build(), chanenelUid);
        });
    }

    /**
     * 设备UDID
     */
    public static void getDeviceID() {
        // Prefers the IMEI and falls back to DeviceIDUtil.getDeviceId when the IMEI is null or
        // empty. The fallback is sent without any further check.
        String imei =  DeviceIDUtil.getIMEI(mMainActivity);
        if(imei == null || imei.isEmpty()) {
            imei = DeviceIDUtil.getDeviceId(mMainActivity);
        }

        // imei is reassigned above and so is not effectively final; this copy is what lets the
        // lambda capture it.
        String devUID = imei;
        // Answers through CallBackToJS under the name getDeviceID, posted to the main handler. The
        // method itself returns nothing to the script.
        m_Handler.post(() -> ExportJavaFunction.CallBackToJS(JSBridge.class, "getDeviceID", devUID));
    }

    /**
     * Formats epoch milliseconds in the device's default time zone. For example, 0 in a UTC+8 zone
     * gives 1970-01-01 08:00:00.
     */
    public static String getSimpleDate(long time) {
        // A new formatter is made for each call because SimpleDateFormat instances must not be
        // shared between threads without locking.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return formatter.format(new Date(time));
    }
}
