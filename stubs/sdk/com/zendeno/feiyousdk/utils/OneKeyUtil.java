// Stand-in for the one-key login SDK: the carrier's part is played by the device itself, its
// SIM state and line number (TelephonyManager); the token names that number.
package com.zendeno.feiyousdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyUtil {
    private static final String TAG = "OneKeyUtil";

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_CANCEL = 1011;
    public static final int CODE_PHONE_READY = 1022;
    public static final int CODE_FAILED = 1023;

    private static final String TOKEN_PREFIX = "onekey-";

    private static Context appContext;
    private static boolean debugLog;

    public static void init(Context context, String appId, boolean debug, OneKeyInitCallBack callBack) {
        debugLog = debug;
        if (TextUtils.isEmpty(appId)) {
            callBack.onInit(CODE_FAILED, result("message", "empty app id"));
            return;
        }
        appContext = context.getApplicationContext();
        debug("init appId=" + appId);
        callBack.onInit(CODE_SUCCESS, result("message", "init ok"));
    }

    /**
     * Answers 1022 when the device reports a ready SIM, 1023 otherwise.
     */
    public static void getPhoneInfo(GetPhoneCallBack callBack) {
        if (appContext == null) {
            callBack.GetPhoneCallBack(CODE_FAILED, result("message", "not initialised"));
        } else if (!simReady(appContext)) {
            callBack.GetPhoneCallBack(CODE_FAILED, result("message", "no ready SIM"));
        } else {
            debug("phone info ready");
            callBack.GetPhoneCallBack(CODE_PHONE_READY, result("message", "ok"));
        }
    }

    /**
     * Shows the authorisation dialog with the masked number. Its login button answers 1000 with
     * {"token":"onekey-<number>"}, its other button onOtherClick, Back 1011. Without a ready SIM
     * and a line number the page is not shown and getOpenLoginAuthStatus answers 1023.
     */
    public static void openLoginActivity(Context context, String privacyUrl, String protocalUrl,
            boolean debug, final OneKeyLoginCallBack callBack) {
        debugLog = debug;
        final String number = simReady(context) ? lineNumber(context) : "";
        if (TextUtils.isEmpty(number)) {
            callBack.getOpenLoginAuthStatus(CODE_FAILED, result("message", "no phone number"));
            return;
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        int pad = DensityUtil.dpToPx(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        TextView numberView = new TextView(context);
        numberView.setText(mask(number));
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        numberView.setGravity(Gravity.CENTER);
        root.addView(numberView);

        TextView agreement = new TextView(context);
        agreement.setText(agreementText(protocalUrl, privacyUrl));
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        agreement.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        agreement.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(agreement);

        Button login = new Button(context);
        login.setText("本机号码一键登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onLoginClick();
                dialog.dismiss();
                debug("login with " + mask(number));
                callBack.getOneKeyLoginStatus(CODE_SUCCESS, result("token", TOKEN_PREFIX + number));
            }
        });
        root.addView(login, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button other = new Button(context);
        other.setText("其他方式登录");
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.onOtherClick();
            }
        });
        root.addView(other, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Back cancels the dialog; dismiss() from the buttons does not come here.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callBack.getOneKeyLoginStatus(CODE_CANCEL, result("message", "user cancelled"));
            }
        });

        dialog.setContentView(root);
        dialog.show();
        callBack.getOpenLoginAuthStatus(CODE_SUCCESS, result("message", "auth page shown"));
    }

    private static boolean simReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * The line number as 11 digits (a country code in front is dropped), or "" when the device
     * gives none.
     */
    private static String lineNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String raw;
        try {
            raw = tm.getLine1Number();
        } catch (SecurityException e) {
            debug("no permission to read the line number");
            return "";
        }
        if (raw == null) {
            return "";
        }
        String digits = raw.replaceAll("[^0-9]", "");
        return digits.length() > 11 ? digits.substring(digits.length() - 11) : digits;
    }

    private static String mask(String number) {
        if (number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    private static CharSequence agreementText(String protocalUrl, String privacyUrl) {
        String protocol = "《用户协议》";
        String privacy = "《隐私政策》";
        String text = "登录即同意" + protocol + "和" + privacy;
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(protocol);
        if (!TextUtils.isEmpty(protocalUrl)) {
            span.setSpan(new URLSpan(protocalUrl), start, start + protocol.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        start = text.indexOf(privacy);
        if (!TextUtils.isEmpty(privacyUrl)) {
            span.setSpan(new URLSpan(privacyUrl), start, start + privacy.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    private static String result(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static void debug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
