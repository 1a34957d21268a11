/*
 * Reports device details: the manufacturer is read from a system property through a getprop child
 * process and falls back to Build.MANUFACTURER, while model, release version and product come
 * directly from Build. The UUID and IMEI getters return empty strings.
 */
package com.lib.feiyou.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DeviceUtil {
    public static String getDeviceUUID(Context ctx) {
        return "";
    }

    public static String getIMEI(Context context) {
        return "";
    }

    /**
     * 获取手机厂商
     * @return 手机厂商
     */
    public static String getMobileManufacturer() {
        String manufacturer = "";
        Process pro = null;
        try {
            pro = Runtime.getRuntime().exec("getprop apps.customerservice.device");
            BufferedReader br = new BufferedReader(new InputStreamReader(pro.getInputStream()));
            String ret = br.readLine();
            // If getprop prints nothing, readLine returns null and this call throws; the catch
            // below leaves manufacturer empty, so the Build value is used instead.
            manufacturer = ret.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != pro) {
                // Destroyed in finally so the child process is ended on both the success and the
                // exception path.
                pro.destroy();
            }
        }
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.MANUFACTURER;
        }
        return manufacturer.toUpperCase();
    }

    /**
     * 获取手机型号
     * @return 手机型号
     */
    public static String getMobileModel() {
        return Build.MODEL;
    }

    /**
     * 获取系统版本
     * @return 系统版本
     */
    public static String getSystemVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取系统名称
     * @return 系统名称
     */
    public static String getSystemName() {
        return Build.PRODUCT;
    }
}
