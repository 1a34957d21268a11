// Stand-in for the one-key login SDK's authorisation-page callback: what the page shown by
// OneKeyUtil.openLoginActivity reports.
package com.zendeno.feiyousdk.utils;

public interface OneKeyLoginCallBack {
    /**
     * The login's outcome: 1000 with {"token":"..."}, 1011 when the user went back.
     */
    void getOneKeyLoginStatus(int code, String result);

    /**
     * Whether the page could be shown: 1000 when it is, another code when not.
     */
    void getOpenLoginAuthStatus(int code, String result);

    void onOtherClick();

    void onWechatClick();

    void onCheck(boolean checked);

    void onKefuClick();

    void onLoginClick();

    void onRegistClick();
}
