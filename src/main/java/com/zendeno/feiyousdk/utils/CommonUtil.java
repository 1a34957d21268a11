/*
 * Static helpers that build the identity and environment strings the SDK sends: channel, a
 * per-install device uuid, a User-Agent header value, and screen size and orientation. The uuid is
 * kept in the shared SDK preferences, so it lasts until the app's data is cleared.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

/**
 * 通用工具: 渠道、设备uuid、User-Agent、屏幕信息
 */

public class CommonUtil {

    /**
     * 获取渠道号(从渠道包中读取)
     */
    public static String getChannel(Context context) {
        // Returns the channel lookup from ToutiaoSDKUtil unchanged.
        return ToutiaoSDKUtil.getHumeChannel(context);
    }

    /**
     * 获取设备uuid, 首次生成后保存, 之后一直使用同一个
     */
    public static String getDeviceUuid(Context context) {
        // An empty default means "never generated". Any value already saved under "device_uuid" is
        // returned as is.
        String uuid = (String) SharedPreferenceUtil.getPreference(context, "device_uuid", "");
        if (uuid.isEmpty()) {
            // A random type-4 UUID is generated and saved once. The save is applied
            // asynchronously, but later reads in the same process already see it.
            uuid = UUID.randomUUID().toString();
            SharedPreferenceUtil.savePreference(context, "device_uuid", uuid);
        }
        return uuid;
    }

    /**
     * 请求头 Sdk-User-Agent
     */
    public static String getUserAgent(Context context) {
        // Shape: "ZendenoSDK/<SDK_VERSION> (Android <release>; <model>; <package name>)".
        return "ZendenoSDK/" + Constant.SDK_VERSION
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + context.getPackageName() + ")";
    }

    /**
     * 屏幕宽度(px)
     */
    public static float getWidthMetrics(Context context) {
        // Same value as getScreenWidth, only widened to float; both follow the current rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static float getHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕方向: Configuration.ORIENTATION_PORTRAIT / ORIENTATION_LANDSCAPE
     */
    public static int getScreenDirection(Context context) {
        // Can also be Configuration.ORIENTATION_UNDEFINED when the system does not know the
        // orientation.
        return context.getResources().getConfiguration().orientation;
    }
}
