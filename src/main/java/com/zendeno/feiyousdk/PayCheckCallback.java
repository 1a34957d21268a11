/*
 * HTTP callback that, when the server answers with code 0, stores the current time under the
 * preference key payCheckTime using the SDK's context.
 */
package com.zendeno.feiyousdk;

import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PayCheckCallback implements ZendenoHttpCallBack{
    final ZendenoSDK sdk;
    PayCheckCallback(ZendenoSDK sdk){
        this.sdk = sdk;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            int code = jo.optInt("code");
            if (code == 0) {
                // The time is saved in seconds as a string, with currentTimeMillis divided by
                // 1000. Non-zero codes and malformed JSON leave the stored value as it was.
                SharedPreferenceUtil.savePreference(sdk.context, "payCheckTime", System.currentTimeMillis() / 1000 + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {

    }
}
