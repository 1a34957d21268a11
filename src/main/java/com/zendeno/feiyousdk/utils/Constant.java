/*
 * Holds the SDK's endpoint URLs, built by appending paths to two base addresses, along with a
 * version string and a mutable test flag. The URLs are static final concatenations of constants,
 * so Java inlines them into each caller at compile time. Changing a base therefore means
 * recompiling every class that uses these URLs.
 */
package com.zendeno.feiyousdk.utils;

public class Constant {
    /**
     * Not final, unlike the rest, so its value can be changed at runtime.
     */
    public static boolean IS_TEST = false;
    public static final String BASE_URL = "https://sdk.game-platform.example/go";
    public static final String GETCONFIG_URL = BASE_URL + "/device/init";
    public static final String INIT_FASTLOGIN = BASE_URL + "/device/initFastLogin";
    public static final String SDK_VERSION = "1.0.2";
    /**
     * Holds the same value as BASE_URL but is kept separate, so the game_role endpoints can point
     * elsewhere without touching the user endpoints.
     */
    public static final String BASE_GAME_URL = "https://sdk.game-platform.example/go";

    public static final String GETADURL = BASE_GAME_URL + "/game_role/cdjAd";
    public static final String AD_PLAY_SURE_REPORTROLE = BASE_GAME_URL + "/game_role/videoAdSuccess";
    public static final String REPORTROLE = BASE_GAME_URL + "/game_role";

    //短信登录
    public static final String LOGIN_URL = BASE_URL + "/user/smsLogin";
    //用户名登录
    public static final String NAME_LOGIN_URL = BASE_URL + "/user/nameLogin";

    public static final String TOKEN_LOGIN = BASE_URL + "/user/tokenLogin";

    public static final String GET_USERINFO_URL = BASE_URL + "/v1/user/info";
    public static final String ACTIVATE_URL = BASE_URL + "/device/active";
    public static final String REALNAME_URL = BASE_URL + "/user/realName";
    //心跳
    public static final String HEART_URL = BASE_URL + "/user/heartbeat";
    //注册
    public static final String REGISTER_URL = BASE_URL + "/user/nameUserReg";
    //支付
    public static final String PAY_DIALOG = BASE_URL + "/pay/makeOrder";
    public static final String PAY_REPORT = BASE_URL + "/pay/reportConfirm";
    public static final String PAY_CHECK = BASE_URL + "/pay/reportList";
    //退出
    public static final String LOGOUT_URL = BASE_URL + "/user/logout";
    //获取验证码
    public static final String GET_MOBILE_CODE = BASE_URL + "/user/sendCode";
    //一键登录
    public static final String ONEKEYURL = BASE_URL + "/user/quickLogin";
    //客服地址
    public static final String KEFUURL = BASE_URL + "/user/keFuUrl";
    //注册成功上报
    public static final String REGISTER_SURE_REPORTROLE = BASE_URL + "/log/regReportConfirm";
    public static final String VALID_REPORTROLE = BASE_URL + "/log/validReportConfirm";

}
