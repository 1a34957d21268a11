// Stand-in for the Toutiao AppLog SDK: keeps the config it was started with and logs the
// events it would report. It reaches no server, so the server-assigned ids stay empty.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final AppLog INSTANCE = new AppLog();

    private static InitConfig config;
    private static boolean encryptAndCompress;
    private static String userUniqueId;

    private AppLog() {
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    /**
     * Unlike the real SDK's init, this one ignores the context, and encryptAndCompress only
     * appears in the log line and is never applied.
     */
    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init appId=" + initConfig.appId + " channel=" + initConfig.channel
                + " encryptAndCompress=" + encryptAndCompress);
    }

    public static String getIid() {
        return "";
    }

    public static String getOpenUdid() {
        return "";
    }

    public static String getSsid() {
        return "";
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        log("user_unique_id=" + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        if (config == null) {
            Log.w(TAG, "not initialised, event dropped: " + event);
            return;
        }
        log("event " + event + " user=" + userUniqueId + " " + params);
    }

    private static void log(String msg) {
        Log.d(TAG, msg);
        if (config != null && config.logEnable && config.logger != null) {
            config.logger.log(msg, null);
        }
    }
}
