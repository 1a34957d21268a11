/*
 * Single store for all SDK key-value data, in the private SharedPreferences file "zendeno_sdk".
 * The type is decided by the argument: Booleans are stored and read as booleans, and everything
 * else as String.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK本地数据存储(同一个SharedPreferences文件)
 */

public class SharedPreferenceUtil {

    private static final String FILE_NAME = "zendeno_sdk";

    private static SharedPreferences getSp(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据: Boolean按boolean保存, 其余按String保存
     */
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        // Any value that is neither Boolean nor String fails the String cast with a
        // ClassCastException. A null value takes the String branch.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply() updates memory at once and writes to disk in the background, so an immediate
        // getPreference sees the new value.
        editor.apply();
    }

    /**
     * 读取数据, 返回值类型与默认值类型相同
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        // The default's type chooses the getter. Reading a key that was saved as the other type
        // makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
