/*
 * Singleton entry point for the game SDK. The host app calls initApplication with its Application,
 * then init with an Activity context, then login, pay, reportRole, logOut and quit as the game
 * needs them. init keeps the context that checkOrder and PayCheckCallback later read, starts the
 * ad SDK helpers, gathers OAIDs, schedules the device activation POST one second later and builds
 * the repeating pay-report runnable, which runs only once startReportPayTimer is called. Session
 * state lives in SharedPreferences (token, nickName, device_code, enableQuickLogin) and in the
 * static isLogin flag, which onDestroy and logOut clear. Every request goes through
 * ZendenoSDKMasterAsyTask and returns a JSON envelope in which code 0 means success.
 */
package com.zendeno.feiyousdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zendeno.ads.FYBaseAds;
import com.zendeno.ads.RewardVideoAdUtils;
import com.zendeno.feiyousdk.bean.FyGamePayInfo;
import com.zendeno.feiyousdk.bean.RoleInfo;
import com.zendeno.feiyousdk.callback.AdApiCallback;
import com.zendeno.feiyousdk.callback.ExitCallback;
import com.zendeno.feiyousdk.callback.LoginCallback;
import com.zendeno.feiyousdk.callback.PayCallback;
import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.http.ZendenoSDKMasterAsyTask;
import com.zendeno.feiyousdk.ui.LoginLoadDialog;
import com.zendeno.feiyousdk.ui.MobileLoginDialog;
import com.zendeno.feiyousdk.ui.PaymentDialog;
import com.zendeno.feiyousdk.utils.CommonUtil;
import com.zendeno.feiyousdk.utils.DevicesUtil;
import com.zendeno.feiyousdk.utils.GDTSDKUtil;
import com.zendeno.feiyousdk.utils.OnekeyLoginSDKUtil;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;
import com.zendeno.feiyousdk.utils.ToutiaoSDKUtil;
import com.zendeno.feiyousdk.widget.FloatMenuManager;
import com.zendeno.fygamesdk.util.OaIdUtils;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.lib.feiyou.sdk.utils.LogUtil;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZendenoSDK {
    private static ZendenoSDK instance;

    /**
     * Set only by init and package-visible so PayCheckCallback can read it; it stays null until
     * init runs.
     */
    Context context;

    private ZendenoSDK() {
    }

    /**
     * Double-checked locking: the outer null check skips the class lock once the instance exists,
     * and the inner check stops two threads that both saw null from each creating an instance.
     */
    public static ZendenoSDK getInstance() {
        if (instance == null) {
            synchronized (ZendenoSDK.class) {
                if (instance == null) {
                    instance = new ZendenoSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Filled by the DeviceIdentifier lookup in init, either at once or later from the DeviceID
     * callback; active sends it as device_cn_oaid.
     */
    private String device_cn_oaid;
    private String device_oaid;

    /**
     * Milliseconds between pay-report runs (60000 ms = one minute). It is used both for the first
     * delay in startReportPayTimer and for each reschedule inside reportRunnable.
     */
    private int reportPayGap = 60000;
    /**
     * Both are created in init and stay null until then, which is why the start and stop methods
     * test reportRunnable before touching reportHandler.
     */
    private Handler reportHandler;
    private Runnable reportRunnable;

    /**
     * The argument must be the Application object, because it is cast to Application to register
     * lifecycle callbacks; an Activity here would throw ClassCastException. The method also asks
     * the server whether quick login is enabled.
     */
    public void initApplication(Context context) {
        OaIdUtils.initApplication(context);
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // activityCount counts activities that have started and not yet stopped, across
                // the whole app; the step from 0 to 1 marks the move to the foreground and is only
                // logged.
                if (activityCount == 0) {
                    Log.e("AppState", "进入前台");
                }
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 means no activity is visible. isChangingConfigurations excludes the
                // stop that happens during a configuration change such as rotation, where the
                // recreated activity starts again at once.
                activityCount--;
                if (activityCount == 0 && !activity.isChangingConfigurations()) {
                    Log.e("AppState", "进入后台");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // initFastLogin is queried with an empty parameter map.
        HashMap<String, Object> tokenMap = new HashMap<>();
        ZendenoSDKMasterAsyTask.newInstance().doGet(context, "https://api.gameplatform.example/go/device/initFastLogin", tokenMap, false, "", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    if (code == 0) {
                        // getJSONObject throws if data is missing; the catch below then also skips
                        // the one-key login setup.
                        JSONObject data = jo.getJSONObject("data");
                        String enableQuickLogin = data.optString("enableQuickLogin");
                        // An empty flag leaves any earlier cached value in place. login later
                        // reads this value and treats only the string "1" as enabled.
                        if (!TextUtils.isEmpty(enableQuickLogin)) {
                            SharedPreferenceUtil.savePreference(context, "enableQuickLogin", enableQuickLogin);
                        }
                        // The one-key login SDK is set up and asked for phone info only after a
                        // successful answer, and always with the application context.
                        OnekeyLoginSDKUtil.init(context.getApplicationContext());
                        OnekeyLoginSDKUtil.getPhoneInfo(context.getApplicationContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    public void setLogoutCallback() {

    }

    /**
     * A null ecpm throws NullPointerException and a non-numeric one throws NumberFormatException;
     * both reach the caller.
     */
    public void reportAd(String adPlacementId, String adSourceId, String adnType, String ecpm) {
        double value = Double.parseDouble(ecpm);

    }

    /**
     * Keeps the given context for all later requests and preference access, so it should stay
     * valid for as long as the SDK is in use.
     */
    public void init(Context activity) {
        this.context = activity;
        // The GDT and Toutiao helpers start here; Toutiao is given the channel read through
        // CommonUtil.
        GDTSDKUtil.getInstance().start();
        ToutiaoSDKUtil.getInstance().initToutiao(activity, CommonUtil.getChannel(activity));
        device_cn_oaid = DeviceIdentifier.getOAID(activity);
        Log.e("ZENDENO", "同步----device_cn_oaid=" + device_cn_oaid);
        // The synchronous DeviceIdentifier lookup is tried first. Only when it gives an empty
        // value does DeviceID look up the OAID asynchronously, and that callback overwrites
        // device_cn_oaid whenever it finishes; errors are ignored, leaving the empty value.
        if (TextUtils.isEmpty(device_cn_oaid)) {
            DeviceID.getOAID(activity, new IGetter() {
                @Override
                public void onOAIDGetComplete(String s) {
                    device_cn_oaid = s;
                    Log.e("ZENDENO", "异步----device_cn_oaid=" + device_cn_oaid);
                }

                @Override
                public void onOAIDGetError(Exception e) {

                }
            });
        }
        // A second OAID lookup through OaIdUtils stores its result in device_oaid.
        OaIdUtils.initOAID(activity, new OaIdUtils.CSOAIDCallBack() {
            @Override
            public void getOAIDSuccess(String oaid) {
                device_oaid = oaid;
            }
        });
        // new Handler() binds to the calling thread's Looper, so init must run on a thread that
        // has one, normally the main thread. The one-second delay lets the asynchronous OAID
        // lookups started above finish before active reads their results.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                active(activity);
            }
        }, 1000);

        reportHandler = new Handler();
        // The runnable runs checkOrder and then posts itself again after reportPayGap, forming an
        // endless loop. Here it is only built, not posted, so nothing runs until
        // startReportPayTimer.
        reportRunnable = new Runnable() {
            @Override
            public void run() {
                checkOrder();
                reportHandler.postDelayed(this, reportPayGap);
            }
        };
    }

    // Reports paid orders to the ad SDKs, then confirms each reported order with the server
    private void checkOrder() {
        Map<String, Object> map = new HashMap<>();
        // Before login the token is the empty default, and the request is still sent with it.
        String token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        map.put("token", token);
        ZendenoSDKMasterAsyTask.newInstance().doGet(context, "https://api.gameplatform.example/go/pay/reportList", map, false, "", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    JSONObject data = jo.optJSONObject("data");
                    JSONArray payArr = data == null ? null : data.optJSONArray("items");
                    // A missing data object, a missing items array or an empty array ends the run
                    // with nothing reported.
                    if (payArr == null || payArr.length() == 0)
                        return;
                    Log.e("toutiao", "获取支付上报订单：   " + payArr.toString());
                    for (int i = 0; i < payArr.length(); i++) {
                        // getJSONObject throws if an element is not an object; the outer catch
                        // then silently abandons the rest of the items.
                        JSONObject item = payArr.getJSONObject(i);
                        // Toutiao receives money / 100.0 as a string (600 gives "6.0"), while GDT
                        // receives the raw double as a string (600 gives "600.0"). A missing money
                        // field reads as NaN.
                        double money = item.optDouble("money");
                        String orderId = item.optString("order_no");
                        boolean isReportTT = ToutiaoSDKUtil.getInstance().collectToutiaoPay(context, "钻石", orderId, 1, "zendeno", "" + (money / 100.0), -1);
                        // GDT is given the current millisecond time as its identifier, not
                        // order_no.
                        boolean isReportGDT = GDTSDKUtil.getInstance().pay(context, "" + money, "钻石", 1, System.currentTimeMillis() + "", "zendeno");
                        // An order is confirmed to reportConfirm when at least one SDK returns
                        // true; when both return false, no confirmation is sent for that order.
                        if (isReportTT || isReportGDT) {
                            Map<String, Object> orderMap = new HashMap<>();
                            orderMap.put("order_no", orderId);
                            ZendenoSDKMasterAsyTask.newInstance().doGet(context, "https://api.gameplatform.example/go/pay/reportConfirm", orderMap, false, "", new ZendenoHttpCallBack() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jo = new JSONObject(response);
                                        int code = jo.optInt("code");
                                        if (code == 0) {
                                            Log.e("toutiao", "支付确认成功");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Does nothing before init. Otherwise it runs one check at once and posts the loop for one
     * interval later. Each call posts another copy of the same runnable, so two calls without a
     * stop give two interleaved loops.
     */
    public void startReportPayTimer() {
        if (reportRunnable != null) {
            checkOrder();
            reportHandler.postDelayed(reportRunnable, reportPayGap);
        }
    }

    /**
     * removeCallbacks drops every pending post of reportRunnable, but a checkOrder request already
     * in flight still completes.
     */
    public void stopReportPayTimer() {
        if (reportRunnable != null)
            reportHandler.removeCallbacks(reportRunnable);
    }

    /**
     * POSTs a device fingerprint to the activation endpoint. On code 0 the returned device code is
     * cached under device_code, and reportRole attaches that value to every role report.
     */
    private void active(Context context) {
        Map<String, Object> map = new HashMap<>();
        String time = System.currentTimeMillis() + "";
        // The millisecond time string is cut to its first 10 digits, giving Unix seconds while the
        // timestamp has 13 digits: "1234567890123" becomes "1234567890".
        time = time.substring(0, 10);
        String androidId = DevicesUtil.getAndroidId(context);
        String uuid = CommonUtil.getDeviceUuid(context);
        map.put("time", time);
        // The OAID is read from OaIdUtils at send time. device_cn_oaid may still be null or empty
        // if neither of its lookups has finished within the one-second delay.
        map.put("device_oaid", OaIdUtils.getOAID());
        map.put("device_cn_oaid", device_cn_oaid);
        map.put("device_brand", DevicesUtil.getBrand());
        map.put("device_model", DevicesUtil.getPhoneModel());
        map.put("device_resolution", DevicesUtil.getDisplay(context));
        map.put("device_os", DevicesUtil.getSysVersion());
        map.put("device_carrier", DevicesUtil.getCarrierType(context));
        map.put("device_network", DevicesUtil.buildNetworkState(context));
        map.put("device_uuid", uuid);
        map.put("androidid", androidId);
        map.put("package_name", context.getApplicationContext().getPackageName());
        map.put("device_mac", DevicesUtil.getMacAddress(context));
        map.put("agent_id", CommonUtil.getChannel(context));


        ZendenoSDKMasterAsyTask.newInstance().doPost(context, "https://api.gameplatform.example/go/device/active", map, null, new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e("Zendeno", response);
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    if (code == 0) {
                        // A missing data object throws JSONException, which is caught, and the
                        // previously cached device_code stays.
                        String deviceCode = jo.getJSONObject("data").optString("device");
                        SharedPreferenceUtil.savePreference(context, "device_code", deviceCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Remembered from the last login call so that logOut can restart login with the same callback.
     */
    public LoginCallback loginCallback;

    /**
     * Chooses one of three flows. With a cached token and nickname, it shows a loading dialog for
     * 1.5 s and then auto-logs in. Otherwise it opens the one-key login activity if a SIM flag is
     * stored and quick login is enabled. In every other case it shows the mobile login dialog.
     */
    public void login(Context context, LoginCallback callback) {
        loginCallback = callback;
        String token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        String nickName = (String) SharedPreferenceUtil.getPreference(context, "nickName", "");
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(nickName)) {
            LoginLoadDialog loginLoadDialog = new LoginLoadDialog(context, nickName);
            loginLoadDialog.setCancelable(false);
            loginLoadDialog.show();
            // A countdown whose interval equals its length: onFinish fires once after 1.5 s and
            // onTick is not needed.
            CountDownTimer countDownTimer = new CountDownTimer(1500, 1500) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    // If the loading dialog is no longer showing when the timer ends, auto-login
                    // is skipped and this branch never calls the callback.
                    if (loginLoadDialog.isShowing()) {
                        loginLoadDialog.dismiss();
                        MobileLoginDialog mobileLoginDialog = new MobileLoginDialog(context);
                        mobileLoginDialog.setLoginCallback(callback);
                        mobileLoginDialog.mobileAutoLogin(nickName);
                    }
                }
            };
            countDownTimer.start();
        } else {
            // The default "-1" keeps quick login off until initApplication's request has cached
            // the server flag. fy_has_sim defaults to false, so both must be set for the one-key
            // path.
            String quickLogin = (String) SharedPreferenceUtil.getPreference(context, "enableQuickLogin", "-1");
            LogUtil.d("quickLogin = " + quickLogin);
            if ((boolean) SharedPreferenceUtil.getPreference(context, "fy_has_sim", false) && quickLogin.equals("1")) {
                OnekeyLoginSDKUtil.openLoginActivity(context, callback);
            } else {
                MobileLoginDialog mobileLoginDialog = new MobileLoginDialog(context);
                mobileLoginDialog.setLoginCallback(callback);
                mobileLoginDialog.show();
            }
        }
    }

    /**
     * Creates an order through makeOrder and, on code 0, opens the returned pay_url in a
     * PaymentDialog.
     */
    public void pay(Context context, FyGamePayInfo payInfo, PayCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", payInfo.getUserId());
        map.put("token", SharedPreferenceUtil.getPreference(context, "token", ""));
        // The fee is shifted two decimal places to the right and truncated by intValue, so 6.5
        // becomes 650 and 0.99 becomes 99 when those values are exact.
        map.put("money", new BigDecimal(payInfo.getTotal_fee()).movePointRight(2).intValue());
        map.put("product_name", payInfo.getProductName());
        map.put("out_trade_no", payInfo.getCpOrderId());
        map.put("role_id", payInfo.getRoleId());
        map.put("notify_url", payInfo.getNotifyUrl());
        map.put("cp_extra", payInfo.getExtra_info());
        map.put("platform", "android");
        map.put("server_id", payInfo.getServer());
        map.put("role_name", payInfo.getRoleName());
        map.put("server_name", payInfo.getServer_name());
        map.put("product_id", payInfo.getProductId());

        // The progress text argument is set here, unlike the other requests, which pass "" or
        // null.
        ZendenoSDKMasterAsyTask.newInstance().doPost(context, "https://api.gameplatform.example/go/pay/makeOrder", map, "正在下单", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("ZZZ", "response = " + response);
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    if (code == 0) {
                        String url = jo.getJSONObject("data").optString("pay_url");
                        // referer is read from the top level of the response, while pay_url comes
                        // from data.
                        String referer = jo.optString("referer");
                        PaymentDialog paymentDialog = new PaymentDialog(context, url, referer);
                        paymentDialog.setPayInfo(payInfo);
                        paymentDialog.show();
                        // The listener is attached after show(), and every dismissal, however the
                        // dialog closes, reaches the caller as onFailure.
                        paymentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                callback.onFailure();
                            }
                        });
                    } else {
                        // On a non-zero code only the server's msg is shown as a toast, and
                        // callback is not called.
                        String msg = jo.optString("msg");
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    public void onResume(Context context) {
        // Each resume is logged to GDT as an app start.
        GDTSDKUtil.getInstance().logStartApp(context);
    }

    public void onPause(Context context) {
    }

    public void onStop(Context context) {

    }

    public void onStart(Context context) {

    }

    public void onRestart(Context context) {

    }

    /**
     * Clears the static login flag and stops the pay-report loop; the singleton and its stored
     * context stay in place.
     */
    public void onDestroy(Context context) {
        ZendenoSDK.isLogin = false;
        stopReportPayTimer();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {


    }

    /**
     * Always sends the role report to game_role/<reportType>. First, if the user is registered and
     * the role level reaches valid_level, it also reports to Toutiao and to validReportConfirm.
     */
    public void reportRole(Context context, String uid, RoleInfo roleInfo) {
        if ((boolean) SharedPreferenceUtil.getPreference(context, "isRegister", false)) {
            String valid_level_str = (String) SharedPreferenceUtil.getPreference(context, "valid_level", "10");
            // Both levels go through Integer.parseInt only when isRegister is true, so a
            // non-numeric stored level or role level then throws NumberFormatException before
            // anything is sent. With valid_level "10", role level "12" passes and "9" does not.
            int valid_level = Integer.parseInt(valid_level_str);
            if (Integer.parseInt(roleInfo.getRoleLevel()) >= valid_level) {
                Log.e("ZZZ", "reportGameAddiction");
                ToutiaoSDKUtil.getInstance().reportGameAddiction(context, uid, roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getRoleLevel());
                Map<String, Object> requestValidMap = new HashMap<>();
                requestValidMap.put("role_id", roleInfo.getRoleId());
                requestValidMap.put("role_name", getUtf8String(roleInfo.getRoleName()));
                requestValidMap.put("role_level", roleInfo.getRoleLevel());
                requestValidMap.put("server_id", roleInfo.getServiceId());
                requestValidMap.put("server_name", getUtf8String(roleInfo.getServerName()));
                requestValidMap.put("vip_level", roleInfo.getRoleVip());
                requestValidMap.put("role_create_time", roleInfo.getCreate_role_time());
                requestValidMap.put("role_power", roleInfo.getRolePower());
                requestValidMap.put("cp_timestamp", roleInfo.getCp_timestamp());
                requestValidMap.put("reportType", roleInfo.getRoleReportType());
                requestValidMap.put("uid", uid);
                requestValidMap.put("device_code", SharedPreferenceUtil.getPreference(context, "device_code", ""));
                SharedPreferenceUtil.savePreference(context, "serverName", getUtf8String(roleInfo.getServerName()));
                SharedPreferenceUtil.savePreference(context, "roleName", getUtf8String(roleInfo.getRoleName()));

                ZendenoSDKMasterAsyTask.newInstance().doGet(context, "https://api.gameplatform.example/go/log/validReportConfirm", requestValidMap, false, "", new ZendenoHttpCallBack() {
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("role_id", roleInfo.getRoleId());
        requestMap.put("role_name", getUtf8String(roleInfo.getRoleName()));
        requestMap.put("role_level", roleInfo.getRoleLevel());
        requestMap.put("server_id", roleInfo.getServiceId());
        requestMap.put("server_name", getUtf8String(roleInfo.getServerName()));
        requestMap.put("vip_level", roleInfo.getRoleVip());
        requestMap.put("role_create_time", roleInfo.getCreate_role_time());
        requestMap.put("role_power", roleInfo.getRolePower());
        requestMap.put("cp_timestamp", roleInfo.getCp_timestamp());
        requestMap.put("reportType", roleInfo.getRoleReportType());
        requestMap.put("uid", uid);
        requestMap.put("device_code", SharedPreferenceUtil.getPreference(context, "device_code", ""));

        // serverName and roleName are cached on every call, after the valid-level branch may
        // already have written the same values; logOut later clears serverName but not roleName.
        SharedPreferenceUtil.savePreference(context, "serverName", getUtf8String(roleInfo.getServerName()));
        SharedPreferenceUtil.savePreference(context, "roleName", getUtf8String(roleInfo.getRoleName()));
        // The report type is the last segment of the URL, so its value selects the server route;
        // the parameters repeat those of the valid-level report.
        ZendenoSDKMasterAsyTask.newInstance().doPost(context, "https://api.gameplatform.example/go/game_role/" + roleInfo.getRoleReportType(), requestMap, null, new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Encodes to UTF-8 and decodes back, which returns an equal string for well-formed text;
     * unpaired surrogates come back as '?'. A null str throws NullPointerException inside the try,
     * which is caught, and null is returned.
     */
    private String getUtf8String(String str) {
        try {
            byte[] utf8Bytes = str.getBytes(StandardCharsets.UTF_8);
            String decodedString = new String(utf8Bytes, StandardCharsets.UTF_8);
            Log.d("UTF-8 Conversion", "Decoded String: " + decodedString);
            return decodedString;
        } catch (Exception e) {
            Log.e("UTF-8 Conversion", "Error converting string to UTF-8", e);
            return str;
        }
    }

    /**
     * Asks the server to end the stored token's session. On code 0, or on code 10010 after
     * toasting the server's msg, it clears the stored session keys, hides the floating menu,
     * resets isLogin and reopens login with the saved loginCallback.
     */
    public void logOut(Context context) {
        Map<String, Object> map = new HashMap<>();
        String token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        map.put("token", token);
        ZendenoSDKMasterAsyTask.newInstance().doGet(context, "https://api.gameplatform.example/go/user/logout", map, false, "", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    if (code == 0) {
                        // The token and nickname are cleared before login runs again, so login
                        // skips auto-login and takes the one-key or dialog path.
                        SharedPreferenceUtil.savePreference(context, "token", "");
                        SharedPreferenceUtil.savePreference(context, "nickName", "");
                        SharedPreferenceUtil.savePreference(context, "serverName", "");
                        SharedPreferenceUtil.savePreference(context, "uid", "");
                        FloatMenuManager.getInstance().hideFloatMenu();
                        ZendenoSDK.isLogin = false;
                        ZendenoSDK.getInstance().login(context, loginCallback);
                    } else if (code == 10010) {
                        String msg = jo.optString("msg");
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        SharedPreferenceUtil.savePreference(context, "token", "");
                        SharedPreferenceUtil.savePreference(context, "nickName", "");
                        SharedPreferenceUtil.savePreference(context, "serverName", "");
                        SharedPreferenceUtil.savePreference(context, "uid", "");
                        FloatMenuManager.getInstance().hideFloatMenu();
                        ZendenoSDK.isLogin = false;
                        ZendenoSDK.getInstance().login(context, loginCallback);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // The pay-report loop stops at once, without waiting for the server; other codes or a
        // failed request leave the stored session as it was.
        stopReportPayTimer();
    }

    public void quit(Context context, ExitCallback callback) {
        Log.e("zendeno libMaster ", "==========zendeno quit==========");
        // A confirmation dialog that cannot be cancelled, so the user must pick a button. The
        // context must be an Activity, because the confirm handler casts it to finish it.
        new AlertDialog.Builder(context)
                .setMessage("是否退出游戏")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess();
                        ((Activity) context).finish();
                        // After finish, the process is killed and the VM exits, so
                        // callback.onSuccess must do its work synchronously before returning.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // User cancelled the dialog
                        callback.onFailure();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public String getChannel(Context context) {
        // Always returns an empty string; init reads the channel through CommonUtil instead.
        return "";
    }

    /**
     * Static session flag shared across the process; this class only clears it, in onDestroy and
     * logOut.
     */
    public static boolean isLogin = false;


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Updated by the lifecycle callbacks registered in initApplication; it counts started
     * activities, not resumed ones.
     */
    private int activityCount = 0; // 用于跟踪活动的Activity数量

    /**
     * Finds this package's process among the running processes and reports whether its importance
     * is exactly IMPORTANCE_FOREGROUND; if the process is not listed, it returns false.
     */
    private boolean isAppOnForeground(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.processName.equals(activity.getPackageName())) {
                return appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Asks the server which ad to show for ad_placement_id, plays a rewarded video with the
     * returned ad_id, and after the ad SDK's callback reports success to the caller and confirms
     * the view to the server.
     */
    public void openRewardedAd(Activity activity, String ad_placement_id, AdApiCallback openAdApiCallback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ad_id", ad_placement_id);
        ZendenoSDKMasterAsyTask.newInstance().doGet(activity, "https://api.gameplatform.example/go/game_role/cdjAd", map, false, "正在获取广告", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("ZENDENO", "同步----openRewardedAd=" + response);
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    if (code == 0) {
                        JSONObject data = jo.getJSONObject("data");
                        Map<String, Object> paramsAd = new HashMap<>();
                        paramsAd.put("ad_placement_id", data.optString("ad_id"));
                        RewardVideoAdUtils.getInstance().requestAd(activity, paramsAd, new FYBaseAds.IRewardVideoAdCallback() {
                            @Override
                            public void appRewardVideoAd(boolean isFinish, int CallBacktype, Map<String, Object> rewardMap) {
                                openAdApiCallback.onSuccess();
                                Map<String, Object> map2 = new HashMap<>();
                                // log_id comes from the outer server response captured in data,
                                // which ties this confirmation to that ad request; a missing
                                // log_id is sent as 0 by optInt.
                                map2.put("log_id", data.optInt("log_id"));
                                ZendenoSDKMasterAsyTask.newInstance().doGet(activity, "https://api.gameplatform.example/go/game_role/videoAdSuccess", map2, false, "", new ZendenoHttpCallBack() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.e("ZENDENO", "同步----AD_PLAY_SURE_REPORTROLE=" + response);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        });
                    } else {
                        // On a non-zero code only the server's msg is shown as a toast, and
                        // openAdApiCallback is never called.
                        String msg = jo.optString("msg");
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancel() {

            }
        });
    }
}
