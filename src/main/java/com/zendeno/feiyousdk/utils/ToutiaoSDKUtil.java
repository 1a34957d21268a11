/*
 * Wraps the ByteDance AppLog and conversion SDKs for game event reporting. initToutiao reads an
 * encrypted app id from assets/sdk.properties. Only when that id is present does it configure and
 * start AppLog and BDConvert. The static switch_sdk flag records the outcome and gates every
 * reporting method, which silently does nothing while it is false. Reports therefore need a
 * successful initToutiao, or openTTSwitch(true), beforehand. getHumeChannel does not use the flag.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.hume.readapk.HumeSDK;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.lib.feiyou.sdk.utils.decrypt.DecryptUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

/**
 * toutiao sdk 单例类
 */
public class ToutiaoSDKUtil  {

    private static int initCount = 0;
    /**
     * Static gate shared by all reporting methods. It is set by initToutiao and can be overridden
     * through openTTSwitch.
     */
    public static boolean switch_sdk = false;

    private ToutiaoSDKUtil(){}

    public static ToutiaoSDKUtil getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
     * makes that creation happen once.
     */
    private static class SingletonHolder{
        public static final ToutiaoSDKUtil INSTANCE = new ToutiaoSDKUtil();
    }

    //头条初始化
    public void initToutiao(Context context, String channel) {
        // Null when the properties file cannot be read or tt_app_id is blank.
        String ttappid = getTtAppid(context);

        if (TextUtils.isEmpty(ttappid)) {
            Log.e("FY_TTiao", "toutiao init  null");
            switch_sdk = false;
            return;
        }else {
            switch_sdk = true;
        }

        if (switch_sdk) {
            Log.e("FY_TTiao", "初始化头条");

            InitConfig config = new InitConfig(ttappid, channel);
            config.setUriConfig(0);
            // IMEI collection is turned off in the AppLog config.
            config.setImeiEnable(false);

            config.setAutoTrackEnabled(true);
            config.setLogEnable(false);

            config.setLogger(new ILogger() {
                @Override
                public void log(String s, Throwable throwable) {
                    Log.d("FY_TT", s);
                }
            });
            AppLog.setEncryptAndCompress(true);
            config.setEnablePlay(true);
            config.setAutoStart(true);
            // BDConvert is bound to the AppLog instance before AppLog.init starts AppLog with this
            // config.
            BDConvert.getInstance().init(context, AppLog.getInstance());
            AppLog.init(context, config);

            switch_sdk = true;
        }
    }


    public static  void openTTSwitch(boolean flag){
        switch_sdk = flag;
    }

    /**
     * 用于登录上报
     *
     * @param method   登录方式
     * @param username 用户名
     */
    public static void collectToutiaoLogin(String method, String username) {
        if (switch_sdk) {
            // These ids are only logged. The report itself is a successful login with the given
            // method.
            String iid = AppLog.getIid();
            String openUdid = AppLog.getOpenUdid();
            String ssid = AppLog.getSsid();

            Log.e("FY_TTiao", "统计头条登录" + "iid:+" + iid + ",openUdid:" + openUdid + ",ssid:" + ssid);
            GameReportHelper.onEventLogin(method, true);
        }
    }

    /**
     * 用于回传user_unique_id
     *
     * @param uid sdk部提供给对接方的用户id
     */
    public static void setUserUniqueID(String uid) {
        if (switch_sdk) {
            Log.e("FY_TTiao", "统计头条setUserUniqueID");
            // Links later AppLog events to this SDK user id.
            AppLog.setUserUniqueID(uid);

        }
    }

    /**
     * 用于注册
     *
     * @param method 注册方式
     */
    public void collectToutiaoRegister(String method, String username) {
        if (switch_sdk) {
            Log.e("FY_TTiao", "统计头条注册");

            GameReportHelper.onEventRegister(method, true);

        }
    }

    /**
     * 用于游戏充值回传
     *
     * @param order_id     订单ID
     * @param pay_way      充值方式
     * @param pay_money    金额的元为单位
     */
    public boolean collectToutiaoPay(Context context, String product_name, String order_id, int product_number, String pay_way, String pay_money , int status) {
        if (switch_sdk) {
            Log.e("FY_TTiao", "头条支付统计order_id：" + order_id);
            Log.e("FY_TTiao", "头条支付统计pay_money：" + pay_money);

            // product_name is sent as both type and name, with currency fixed to "¥". pay_money is
            // parsed and truncated, e.g. "6.99" reports 6. A null or non-numeric string makes
            // parseDouble throw to the caller.
            GameReportHelper.onEventPurchase(product_name, product_name, order_id, product_number, pay_way, "¥", true, (int)Double.parseDouble(pay_money));

            // True only when the purchase was actually reported.
            return switch_sdk;
        }
        return false;
    }

    /**
     * 用于游戏采集用户身份信息
     *
     * @param context
     * @param uid
     * @param role_id,role_name
     */
    public void reportGameAddiction(Context context ,String  uid, String role_id, String role_name, String role_level ) {

        if (switch_sdk) {
            JSONObject eventParams = new JSONObject();
            try {
                eventParams.put("origin_event", "validated_user");
                eventParams.put("uid", uid);
                eventParams.put("role_id", role_id);
                eventParams.put("role_name", role_name);
                eventParams.put("role_level", role_level);
                // Sends a custom "game_addiction" event tagged as validated_user. isRegister is
                // reset only after this call, so if it throws, the flag stays as it was, and the
                // exception is swallowed below.
                AppLog.onEventV3("game_addiction", eventParams);
                SharedPreferenceUtil.savePreference(context, "isRegister", false);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 用于游戏用户等级采集
     *
     * @param level 用户等级
     */
    public static void roleUpdate(int level) {
        if (switch_sdk) {
            // Reports the new level through GameReportHelper.
            GameReportHelper.onEventUpdateLevel(level);
        }
    }

    /**
     * 用于游戏上报角色
     *
     * @param character 角色id
     */
    public static void createRole(String character) {
        if (switch_sdk) {
            // Reports role creation with the given character id.
            GameReportHelper.onEventCreateGameRole(character);
        }

    }


    /**
     * 获取渠道包信息
     */
    public static String getHumeChannel(Context context) {
        // Reads the channel through HumeSDK directly, regardless of switch_sdk or initialisation.
        return HumeSDK.getChannel(context);
    }

    //从assets/sdk.properties读取并解密头条appid
    private static String getTtAppid(Context context) {
        Properties pro = new Properties();
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return null;
        }
        // The value is trimmed before the check and before decryption, e.g. "  abc " is decrypted
        // as "abc". A missing key reads as "" and returns null.
        if (TextUtils.isEmpty(pro.getProperty("tt_app_id", "").trim())) {
            return null;
        }
        return DecryptUtil.decrypt(pro.getProperty("tt_app_id", "").trim());
    }



}
