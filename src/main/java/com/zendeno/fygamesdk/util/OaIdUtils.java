/*
 * Holds the device's OAID in one static field. It can be filled synchronously during Application
 * setup, then replaced when the asynchronous lookup succeeds, and getOAID returns whichever value
 * was written last.
 */
package com.zendeno.fygamesdk.util;

import android.content.Context;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

/**
 * OAID获取(通过OAID库)
 */

public class OaIdUtils {

    /**
     * Starts empty, so getOAID returns "" until one of the init methods has stored a value.
     */
    private static String oaid = "";

    public interface CSOAIDCallBack {
        void getOAIDSuccess(String oaid);
    }

    /**
     * Application中调用, 先取一次同步的OAID
     */
    public static void initApplication(Context context) {
        // The synchronous library call, meant for Application startup before the asynchronous
        // lookup has finished.
        oaid = DeviceIdentifier.getOAID(context);
    }

    /**
     * 异步获取OAID, 成功后保存并回调
     */
    public static void initOAID(Context context, final CSOAIDCallBack callBack) {
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                oaid = result;
                // The callback must not be null. It receives the same value that was just stored.
                callBack.getOAIDSuccess(result);
            }

            // On error nothing is stored and the callback is not called, so the previous value,
            // possibly "", remains.
            @Override
            public void onOAIDGetError(Exception error) {

            }
        });
    }

    public static String getOAID() {
        return oaid;
    }
}
