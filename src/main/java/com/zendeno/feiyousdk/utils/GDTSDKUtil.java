/*
 * Wraps the GDTAction tracking library behind a lazily created singleton. A static OPEN flag gates
 * every reporting call. init reads two values from the sdk.properties asset and decrypts them;
 * only when both are non-empty does it initialise the library and set OPEN. Otherwise every later
 * call does nothing, and pay returns false. init must run before start, logRegister, pay and the
 * log methods for anything to be reported.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lib.feiyou.sdk.utils.decrypt.DecryptUtil;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTSDKUtil {
    /**
     * Static, so it is shared across all callers; only init writes it.
     */
    private static boolean OPEN = false;


    public static GDTSDKUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        public static final GDTSDKUtil INSTANCE = new GDTSDKUtil();
    }

    private GDTSDKUtil() {
    }

    /**
     * sdk初始化
     */
    public void init(Context context, String channel) {
        Log.e("stat", "GDT channel  =========" + channel);
        String appid = getDmpAppid(context);
        String appkey = getDmpAppkey(context);
        // Both values are required. An unreadable asset or a blank key leaves OPEN false and
        // returns before GDTAction.init is called.
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appkey)) {
            Log.e("stat", "GDT init not null");
            OPEN = true;
        } else {
            Log.e("stat", "GDT init  null");
            OPEN = false;
            return;
        }
        GDTAction.init(context, appid,
                appkey, ChannelType.CHANNEL_TENCENT, channel);
        System.out.println("GDT init success");
    }

    public void start() {
        if (OPEN) {
            GDTAction.start();
        }
    }

    public void logRegister(Context context, String username) {
        if (OPEN) {
            Log.e("stat", "register");
            // Reports the registration with a fixed "Mobile" method label and a success value of
            // true.
            ActionUtils.onRegister("Mobile", true);
        }
    }


    /**
     * 支付
     */
    public boolean pay(Context context, String amount, String productName, int product_number, String order_id, String pay_way) {
        if (OPEN) {
            Log.e("stat", "pay");
            JSONObject actionParam;

            try {
                actionParam = new JSONObject();
                // amount must be an integer string such as "600". A value like "6.00" makes
                // parseInt throw NumberFormatException, which the JSONException catch does not
                // handle.
                actionParam.put("value", Integer.parseInt(amount));
                actionParam.put("name", productName);

                GDTAction.logAction("PURCHASE", actionParam);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Log.e("zendeno", "gdt未初始化");
        }
        // Returns whether reporting was enabled, not whether the event was accepted.
        return OPEN;
    }


    /**
     * 在游戏内反馈防沉迷的状态
     */
    public void reportGdtGameAddiction(Context context, String uid, String roleId, String roleName, String roleLevel) {
        if (OPEN) {
            JSONObject paramsObj = new JSONObject();
            try {
                paramsObj.put("uid", uid);
                paramsObj.put("role_id", roleId);
                paramsObj.put("role_name", roleName);
                paramsObj.put("role_level", roleLevel);
                // Any failure while building or sending this event is swallowed without logging.
                GDTAction.logAction("validated_user", paramsObj);
            } catch (Exception e) {
            }
        }
    }


    /**
     * 上报启动应用事件
     */
    public void logStartApp(Context context) {
        if (OPEN) {
            Log.e("stat", "onResume");
            GDTAction.logAction("START_APP");
        }
    }

    /**
     * 加入购物车
     */
    public void logAddToCart() {
        if (OPEN) {
            Log.e("stat", "logAddToCart");
            GDTAction.logAction("ADD_TO_CART");
        }
    }


    /**
     * 获取广点通Id
     */

    private String getDmpAppid(Context context) {
        // Each getter loads the asset separately, so init opens sdk.properties twice.
        Properties pro = new Properties();
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return null;
        }
        // A missing or blank property returns null, which init's isEmpty check treats the same as
        // an empty value.
        if (TextUtils
                .isEmpty(pro.getProperty("gdt_action_set_id", "").trim())) {
            return null;
        } else {
            return DecryptUtil.decrypt(pro.getProperty("gdt_action_set_id", "").trim());
        }
    }

    /**
     * 获取广点通密钥
     */
    private String getDmpAppkey(Context context) {
        Properties pro = new Properties();
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return null;
        }
        if (TextUtils
                .isEmpty(pro.getProperty("gdt_app_secret_key", "").trim())) {
            return null;
        } else {
            return DecryptUtil.decrypt(pro.getProperty("gdt_app_secret_key", "").trim());
        }
    }
}
