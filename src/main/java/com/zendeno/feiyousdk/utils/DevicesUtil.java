/*
 * Collects device facts for the activation report: ANDROID_ID, brand, model, resolution, OS
 * release, SIM operator, network type, Wi-Fi MAC and an app label. Each method reads from Build,
 * Settings or a system service independently, with no shared state and no required call order.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息(设备激活上报用)
 */

public class DevicesUtil {

    /**
     * 获取ANDROID_ID
     */
    public static String getAndroidId(Context context) {
        // Read from Settings.Secure, so the value comes from the system and is not stored by the
        // SDK.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取手机品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 获取屏幕分辨率, 如 1080x1920
     */
    public static String getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, then height, both in pixels as currently oriented, so rotating the
        // device swaps them.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * 获取系统版本
     */
    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取运营商名称
     */
    public static String getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reads the name of the SIM's operator, not the network the phone is currently roaming on.
        return tm.getSimOperatorName();
    }

    /**
     * 获取当前网络类型(WIFI, MOBILE), 无网络时为 NONE
     */
    public static String buildNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network and a network that exists but is not connected are both reported as
        // "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // The system's type label for the active network, for example "WIFI" or "MOBILE".
        return info.getTypeName();
    }

    /**
     * 获取MAC地址
     */
    public static String getMacAddress(Context context) {
        // Uses the application context for the Wi-Fi service rather than the caller's context.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        if (info == null) {
            // Empty string when Wi-Fi has no connection info.
            return "";
        }
        return info.getMacAddress();
    }

    /**
     * 获取应用名称
     */
    public String getAppName(Context context, String packageName) {
        // This is an instance method, unlike the rest of the class, so callers need a DevicesUtil
        // object.
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed yields an empty label instead of an exception.
            return "";
        }
    }
}
