/*
 * Sets the contract each channel adapter fulfils: app and activity setup, lifecycle hooks, login,
 * pay, role reporting, logout, quit, update check and rewarded ads. Results go back through the
 * callback interfaces rather than return values. Pay, update check and the channel identity
 * getters are abstract, so every adapter must implement them. The remaining hooks default to empty
 * bodies and can be overridden one by one. masterConfig is the only state; it is set when the
 * application is initialised and subclasses can read it after that.
 */
package com.lib.feiyou.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lib.feiyou.sdk.FYGameConfig;
import com.lib.feiyou.sdk.callback.FYGGameAdApiCallback;
import com.lib.feiyou.sdk.callback.FYGameCallBack;
import com.lib.feiyou.sdk.callback.FYGameInitCallBack;
import com.lib.feiyou.sdk.callback.FYGameQuitCallBack;
import com.lib.feiyou.sdk.callback.FYGameUpdateCallback;
import com.lib.feiyou.sdk.contacts.FYGameAction;
import com.lib.feiyou.sdk.pay.FYGameCpPayInfo;
import com.lib.feiyou.sdk.user.FYGameGotUserInfo;
import com.lib.feiyou.sdk.user.FYGamePlatformSubUserInfo;

/**
 * 渠道 SDK 的基类：子类在各个方法里先调用 super，再接入自己的渠道。
 * 基类只在 initApplication 里保存游戏配置，其余方法不做事。
 */
public abstract class FYGameBaseSDK {

    /**
     * initApplication 传入的配置，之前为 null。
     */
    public FYGameConfig masterConfig;

    public void initApplication(Context context, FYGameConfig masterConfig) {
        // Replaces any earlier value, so the latest call wins, even one passing null.
        this.masterConfig = masterConfig;
    }

    public void initGameActivity(Activity activity, FYGameInitCallBack initCallBack) {
    }

    public void onCreate(Context context) {
    }

    public void login(Context context, FYGameCallBack<FYGameGotUserInfo> callBack) {
    }

    public void setFloatViewSwitchAccountListener(Context context, FYGameCallBack<FYGameGotUserInfo> callBack) {
    }

    public abstract void doPayBySDK(Context context, FYGameCpPayInfo masterCpPayInfo, FYGameCallBack<Bundle> masterPayCallBack);

    public void submitUserInfo(Context context, FYGameAction action, FYGamePlatformSubUserInfo userInfo) {
    }

    /**
     * A separate empty overload: neither version calls the other, so an adapter that overrides
     * only one leaves calls to the other doing nothing.
     */
    public void submitUserInfo(Context context, FYGameAction action, FYGamePlatformSubUserInfo userInfo, String cpuid) {
    }

    public void destroySDK(Context context) {
    }

    public void logout(Context context, FYGameCallBack<String> callBack) {
    }

    public abstract boolean hadPlatformQuitUI();

    public abstract String[] getConfigKeys();

    public abstract String getChannelName();

    public abstract String getUsername();

    public abstract String getPlatformVersion();

    public void quit(Context context, FYGameQuitCallBack quitCallBack) {
    }

    public void onPause(Context context) {
    }

    public abstract void onCheckUpdate(Activity activity, FYGameUpdateCallback callBack);

    public void onStop(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void openRewardedAd(Activity activity, String adid, FYGGameAdApiCallback adApiCallback) {
    }
}
