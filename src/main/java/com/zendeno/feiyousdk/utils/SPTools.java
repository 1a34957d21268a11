/*
 * Keeps the list of accounts that have logged in before, stored as one JSON array string under
 * "userList" in the SDK preferences. Reading parses the array into a list; adding reads the list,
 * appends if absent, and writes the whole array back.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号登录历史记录
 */

public class SPTools {

    private static final String KEY_USER_LIST = "userList";

    /**
     * 读取已登录过的账号列表
     */
    public static List<String> getUserToList(Context context) {
        // An empty list is returned when nothing has been saved yet.
        List<String> list = new ArrayList<>();
        String json = (String) SharedPreferenceUtil.getPreference(context, KEY_USER_LIST, "");
        if (json.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A malformed array is logged, and whatever entries were added before the bad one are
            // still returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 添加账号(已存在则不重复添加)
     */
    public static void putUserToList(Context context, String account) {
        List<String> list = getUserToList(context);
        // Duplicates are found with String.equals, and new accounts go to the end, so the list
        // runs oldest first. The read and the write are separate steps, so two concurrent adds can
        // lose one.
        if (!list.contains(account)) {
            list.add(account);
            putUserList(context, list);
        }
    }

    /**
     * 保存账号列表
     */
    public static void putUserList(Context context, List<String> list) {
        // Replaces the stored array in full; passing an empty list stores "[]".
        SharedPreferenceUtil.savePreference(context, KEY_USER_LIST, new JSONArray(list).toString());
    }
}
