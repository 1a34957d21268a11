/*
 * Implements the FYGameBaseSDK contract as a process-wide singleton by forwarding calls to
 * ZendenoSDK and translating its callbacks and data types. initApplication reads the csj_appid
 * manifest meta-data to decide whether the rewarded-video ad module is used, and initGameActivity
 * later reads that decision, so the two must run in that order. A successful login stores the
 * channel uid in a field, and the three-argument submitUserInfo reports roles under it. Payment,
 * quit and ad results are mapped onto the framework's callback types, and lifecycle events are
 * passed straight through.
 */
package com.lib.master;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zendeno.ads.RewardVideoAdUtils;
import com.zendeno.feiyousdk.ZendenoSDK;
import com.zendeno.feiyousdk.bean.FyGamePayInfo;
import com.zendeno.feiyousdk.bean.RoleInfo;
import com.zendeno.feiyousdk.callback.AdApiCallback;
import com.zendeno.feiyousdk.callback.ExitCallback;
import com.zendeno.feiyousdk.callback.LoginCallback;
import com.zendeno.feiyousdk.callback.PayCallback;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;
import com.lib.feiyou.sdk.FYGameConfig;
import com.lib.feiyou.sdk.FYGameErrorInfo;
import com.lib.feiyou.sdk.api.FYGameBaseSDK;
import com.lib.feiyou.sdk.callback.FYGGameAdApiCallback;
import com.lib.feiyou.sdk.callback.FYGameCallBack;
import com.lib.feiyou.sdk.callback.FYGameInitCallBack;
import com.lib.feiyou.sdk.callback.FYGameQuitCallBack;
import com.lib.feiyou.sdk.callback.FYGameUpdateCallback;
import com.lib.feiyou.sdk.contacts.FYGameAction;
import com.lib.feiyou.sdk.pay.FYGameCpPayInfo;
import com.lib.feiyou.sdk.user.FYGameGotUserInfo;
import com.lib.feiyou.sdk.user.FYGamePlatformSubUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter from FYGameBaseSDK to ZendenoSDK; most overrides call super first, then the ZendenoSDK
 * counterpart.
 */
public class FYMasterSdk extends FYGameBaseSDK {

    /**
     * Set only by initApplication when the manifest gives a non-zero csj_appid; initGameActivity
     * reads it to start ads.
     */
    private boolean hasAd = false;

    /**
     * Null until a login succeeds in this process; after that, the uid from ZendenoSDK's login
     * JSON as text.
     */
    private String uid;

    private FYGameCallBack<FYGameGotUserInfo> switchCallBack;


    /**
     * Volatile so the double-checked locking in getInstance never exposes a partly built instance
     * to another thread.
     */
    private static volatile FYMasterSdk instance;

    public static FYMasterSdk getInstance() {

        if (instance == null) {
            synchronized (FYMasterSdk.class) {
                if (instance == null) {
                    instance = new FYMasterSdk();
                }
            }
        }
        return instance;
    }

    @Override
    public void initApplication(Context context, FYGameConfig masterConfig) {
        super.initApplication(context, masterConfig);
        ZendenoSDK.getInstance().initApplication(context);

        String csj_appid = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData.getInt returns 0 for an absent key, and a missing metaData Bundle throws
            // into the empty catch, leaving "". The check below treats both as "no ads". For
            // example, a meta-data value of 123 gives "123" and enables ads.
            int appid = appInfo.metaData.getInt("csj_appid");
            csj_appid = appid + "";
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(csj_appid) && !csj_appid.equals("0")) {
            hasAd = true;
            Map<String, Object> params = new HashMap<>();
            params.put("CSJ_APPID", csj_appid);
            RewardVideoAdUtils.getInstance().init(context, params);
        }
    }

    @Override
    public void initGameActivity(Activity activity, FYGameInitCallBack initCallBack) {
        super.initGameActivity(activity, initCallBack);

        ZendenoSDK.getInstance().init(activity);
        // Success is reported as soon as ZendenoSDK.init returns, before the ad module starts.
        initCallBack.onSuccess();
        // The ad module starts only if initApplication found an app id; otherwise no ad calls
        // happen here.
        if (hasAd)
            RewardVideoAdUtils.getInstance().start();
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
    }

    @Override
    public void login(final Context context, final FYGameCallBack<FYGameGotUserInfo> callBack) {
        super.login(context, callBack);
        ZendenoSDK.getInstance().login(context, new LoginCallback() {
            @Override
            public void onSuccess(String msg) {
                FYGameGotUserInfo fyGameGotUserInfo = new FYGameGotUserInfo();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // optInt gives 0 when uid is absent or not numeric, so uid becomes "0" rather
                    // than null.
                    uid = jsonObject.optInt("uid") + "";
                    String userName = jsonObject.optString("nickName");
                    String token = jsonObject.optString("token");
                    fyGameGotUserInfo.setUserName(userName);
                    fyGameGotUserInfo.setChanenelUid(uid);
                    fyGameGotUserInfo.setToken(token);
                    //保存uid
                    SharedPreferenceUtil.savePreference(context, "uid", uid);
                    callBack.onSuccess(fyGameGotUserInfo);
                } catch (JSONException e) {
                    // A malformed login message is rethrown unchecked, so the framework callback
                    // gets neither success nor failure.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(int code) {
                // ZendenoSDK's failure code is dropped; every login failure reaches the game as
                // the same error.
                callBack.onFailed(new FYGameErrorInfo(-1000103, "登录失效"));
            }
        });
    }

    @Override
    public void setFloatViewSwitchAccountListener(Context context, FYGameCallBack<FYGameGotUserInfo> callBack) {
        super.setFloatViewSwitchAccountListener(context, callBack);
        switchCallBack = callBack;
    }
    /**
     * Unlike most overrides here, super is not called; the framework pay info is copied field by
     * field into a FyGamePayInfo. getCpUserInfo() must be non-null because it supplies the role
     * name, role id and user uid.
     */
    @Override
    public void doPayBySDK(final Context context, FYGameCpPayInfo masterCpPayInfo,
                           final FYGameCallBack<Bundle> masterPayCallBack) {
        String total_fee = masterCpPayInfo.getAmount();
        String productName = masterCpPayInfo.getProductName();
        String server = masterCpPayInfo.getZoneId();
        FyGamePayInfo payinfo = new FyGamePayInfo();
        payinfo.setTotal_fee(total_fee);
        payinfo.setProductName(productName);
        payinfo.setServer(server);
        payinfo.setCpOrderId(masterCpPayInfo.getCpOrderId());
        payinfo.setServer_name(masterCpPayInfo.getZoneName());
        payinfo.setNotifyUrl(masterCpPayInfo.getDeveloperUrl());
        payinfo.setRoleName(masterCpPayInfo.getCpUserInfo().getRoleName());
        payinfo.setRoleId(masterCpPayInfo.getCpUserInfo().getRoleId());
        payinfo.setExtra_info(masterCpPayInfo.getExtraData());
        payinfo.setProductId(masterCpPayInfo.getProductId());
        payinfo.setUserId(masterCpPayInfo.getCpUserInfo().getUserUid());
        Log.e("zendeno","pay-----productName====" + productName);
        Log.e("zendeno","pay-----" + masterCpPayInfo);
        ZendenoSDK.getInstance().pay(context,payinfo, new PayCallback() {
            @Override
            public void onSuccess() {
                // Success carries an empty Bundle; no order details from ZendenoSDK are passed on.
                masterPayCallBack.onSuccess(new Bundle());
            }

            @Override
            public void onFailure() {
                // Every payment failure, whatever its cause, is reported with code -2.
                masterPayCallBack.onFailed(new FYGameErrorInfo(-2, "close dialog"));
            }
        });
    }

    @Override
    public void submitUserInfo(Context context, FYGameAction action, FYGamePlatformSubUserInfo userInfo) {
        super.submitUserInfo(context, action, userInfo);
        String report_type = "";
        // ENTER_SERVER and ENTER_GAME both report "enterGame"; any other action reports an empty
        // type.
        if (action == FYGameAction.CREATE_ROLE) {
            report_type = "createRole";
        } else if (action == FYGameAction.ENTER_SERVER) {
            report_type = "enterGame";
        } else if (action == FYGameAction.LEVEL_UP) {
            report_type = "levelUp";
        } else if (action == FYGameAction.ENTER_GAME) {
            report_type = "enterGame";
        }
        RoleInfo roleInfo = new RoleInfo(
                report_type,
                userInfo.getRoleId(),
                userInfo.getRoleName(),
                userInfo.getGameLevel(),
                userInfo.getVipLevel(),
                userInfo.getPower() + "",
                userInfo.getFirstRechargeAmount(),
                userInfo.getTotalRechargeAmount(),
                userInfo.getZoneId(),
                userInfo.getZoneName(),
                userInfo.getRoleCTime() + "",
                userInfo.getCpTimestamp() + ""
        );

        // Reports under the uid from the last successful login, which is null if no login has
        // succeeded yet.
        ZendenoSDK.getInstance().reportRole(context,uid,roleInfo);
    }

    @Override
    public void submitUserInfo(Context context, FYGameAction action, FYGamePlatformSubUserInfo userInfo, String cpuid) {
        // Same mapping as the three-argument version, but the role is reported under the caller's
        // cpuid, not the stored login uid.
        super.submitUserInfo(context, action, userInfo, cpuid);
        String report_type = "";
        if (action == FYGameAction.CREATE_ROLE) {
            report_type = "createRole";
        } else if (action == FYGameAction.ENTER_SERVER) {
            report_type = "enterGame";
        } else if (action == FYGameAction.LEVEL_UP) {
            report_type = "levelUp";
        } else if (action == FYGameAction.ENTER_GAME) {
            report_type = "enterGame";
        }
        RoleInfo roleInfo = new RoleInfo(
                report_type,
                userInfo.getRoleId(),
                userInfo.getRoleName(),
                userInfo.getGameLevel(),
                userInfo.getVipLevel(),
                userInfo.getPower() + "",
                userInfo.getFirstRechargeAmount(),
                userInfo.getTotalRechargeAmount(),
                userInfo.getZoneId(),
                userInfo.getZoneName(),
                userInfo.getRoleCTime() + "",
                userInfo.getCpTimestamp() + ""
        );
        ZendenoSDK.getInstance().reportRole(context,cpuid ,roleInfo);
    }


    @Override
    public void destroySDK(Context context) {
        super.destroySDK(context);
        // Called whether or not initApplication enabled ads.
        RewardVideoAdUtils.getInstance().destroyAds();
    }
    @Override
    public void logout(Context context, FYGameCallBack<String> callBack) {
        super.logout(context, callBack);
        // The framework callback is not invoked here, so completion is only whatever super.logout
        // reports.
        ZendenoSDK.getInstance().logOut(context);
    }

    @Override
    public boolean hadPlatformQuitUI() {
        // true tells the base layer that ZendenoSDK shows its own quit UI.
        return true;
    }

    @Override
    public String[] getConfigKeys() {
        // Config key names reported to the base layer; nothing in this class reads their values.
        return new String[]{
                "tt_app_id",
                "gdt_action_set_id",
                "gdt_app_secret_key",
                "baidu_appid",
                "baidu_secret_key"
        };
    }

    @Override
    public String getChannelName() {
        // Empty strings are returned for the channel name, username and platform version.
        return "";
    }

    @Override
    public String getUsername() {
        return "";
    }

    @Override
    public String getPlatformVersion() {
        return "";
    }

    @Override
    public void quit(Context context, final FYGameQuitCallBack quitCallBack) {
        super.quit(context, quitCallBack);
        // ZendenoSDK's success ends in quit() and its failure in cancel().
        ZendenoSDK.getInstance().quit(context, new ExitCallback() {
            @Override
            public void onSuccess() {
                quitCallBack.quit();
            }

            @Override
            public void onFailure() {
                quitCallBack.cancel();
            }
        });
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        ZendenoSDK.getInstance().onPause(context);
    }

    /**
     * Left empty, so no update check runs and the callback is never called.
     */
    @Override
    public void onCheckUpdate(Activity activity, FYGameUpdateCallback callBack) {
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        ZendenoSDK.getInstance().onStop(context);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        ZendenoSDK.getInstance().onResume(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        ZendenoSDK.getInstance().onDestroy(context);
    }
    @Override
    public void openRewardedAd(Activity activity, String adid, final FYGGameAdApiCallback openAdApiCallback) {
        super.openRewardedAd(activity, adid, openAdApiCallback);
        // The ad is requested from ZendenoSDK even when hasAd is false; its success and failure
        // map one-to-one onto the game callback.
        ZendenoSDK.getInstance().openRewardedAd(activity, adid, new AdApiCallback() {
            @Override
            public void onSuccess() {
                openAdApiCallback.onSuccess();
            }

            @Override
            public void onFailure() {
                openAdApiCallback.onFailure();
            }
        });
    }


}
