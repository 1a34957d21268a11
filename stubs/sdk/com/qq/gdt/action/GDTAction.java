// Stand-in for the GDT action SDK's GDTAction: keeps the ids it was started with and logs
// the actions it would report.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    private static final String TAG = "GDTAction";

    private static String actionSetId;
    private static boolean started;

    public static void init(Context context, String userActionSetId, String appSecretKey,
            ChannelType channelType, String channelId) {
        // The context and appSecretKey are unused here, unlike the SDK.
        actionSetId = userActionSetId;
        Log.d(TAG, "init actionSetId=" + userActionSetId + " channel=" + channelType + "/" + channelId);
    }

    public static void start() {
        started = true;
        Log.d(TAG, "start");
    }

    public static void logAction(String actionType) {
        logAction(actionType, null);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        if (actionSetId == null) {
            Log.w(TAG, "not initialised, action dropped: " + actionType);
            return;
        }
        // Only logs; the SDK uploads the action.
        Log.d(TAG, "action " + actionType + " started=" + started + " " + actionParam);
    }
}
