// Stand-in for the GDT action SDK's ActionUtils: reports a registration through
// GDTAction.logAction.
package com.qq.gdt.action;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtils {

    public static void onRegister(String method, boolean isSuccess) {
        JSONObject param = new JSONObject();
        try {
            param.put("method", method);
            param.put("is_success", isSuccess);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        GDTAction.logAction("REGISTER", param);
    }
}
