/*
 * Drives a one-key phone login through OneKeyUtil and falls back to MobileLoginDialog when it does
 * not complete. init turns the feature on only when the stored "enableQuickLogin" preference is
 * the string "1". getPhoneInfo runs only while OPEN and records whether the pre-fetch returned
 * code 1022. openLoginActivity shows a progress dialog and opens the authorization page with the
 * stored privacy and protocol URLs. A login result of 1000 passes the returned token to
 * MobileLoginDialog.oneKeyLogin; other codes and the "other" button show the mobile login dialog.
 * openLoginActivity itself does not check OPEN.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zendeno.feiyousdk.callback.LoginCallback;
import com.zendeno.feiyousdk.ui.Agreement;
import com.zendeno.feiyousdk.ui.MobileLoginDialog;
import com.zendeno.feiyousdk.widget.ProgressDialog;

import org.json.JSONObject;

public class OnekeyLoginSDKUtil {
    /**
     * Public and static so callers can check it; only init assigns it.
     */
    public static boolean OPEN = false;
    /**
     * A single static reference: each openLoginActivity call replaces it, and the
     * authorization-status callback dismisses it.
     */
    private static ProgressDialog progressDialog;

    public static void init(Context context) {

        // Defaults to "-1" when nothing is stored, so quick login stays off until the preference
        // is saved as the string "1".
        String quickLogin = (String) SharedPreferenceUtil.getPreference(context, "enableQuickLogin", "-1");

        Log.e("VVV", "quickLogin = " + quickLogin);

        if (!quickLogin.equals("1")) {
            Log.e("VVV", "Shanyan close ");
            OPEN = false;
        } else {
            Log.e("VVV", "Shanyan init open");
            OPEN = true;
            String appid = "YOUR_SHANYAN_APP_ID";
            // The init result is only logged; OPEN is already true whatever code comes back.
            OneKeyUtil.init(context, appid, false, new OneKeyInitCallBack() {
                @Override
                public void onInit(int code, String result) {
                    Log.e("VVV", "init code =" + code + " result = " + result);

                }
            });
        }


    }

    public static void getPhoneInfo(final Context context) {
        if (OPEN) {
            OneKeyUtil.getPhoneInfo(new GetPhoneCallBack() {
                @Override
                public void GetPhoneCallBack(int code, String result) {
                    Log.e("VVV", "预取号： code==" + code + "   result==" + result);
                    // Stores true only for code 1022; any other code overwrites the flag with
                    // false.
                    SharedPreferenceUtil.savePreference(context, "fy_has_sim", 1022 == code);

                }
            });

        }
    }


    public static void openLoginActivity(final Context context, final LoginCallback callback) {
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
        progressDialog.setProgressDialogTitle("加载中...");

        // Both URLs default to empty strings when they have not been saved.
        String privacyUrl = (String) SharedPreferenceUtil.getPreference(context, "privacyUrl", "");
        String protocalUrl = (String) SharedPreferenceUtil.getPreference(context, "protocalUrl", "");
        OneKeyUtil.openLoginActivity(context, privacyUrl, protocalUrl, false, new OneKeyLoginCallBack() {
            @Override
            public void getOneKeyLoginStatus(int _code, String _result) {
                // Code 1011 and any code other than 1000 both fall back to the mobile login
                // dialog; the branches differ only in their log lines.
                if (1011 == _code) {
                    MobileLoginDialog mobileLogin = new MobileLoginDialog(context);
                    mobileLogin.setLoginCallback(callback);
                    mobileLogin.show();

                    Log.e("VVV", "用户点击授权页返回： _code==" + _code + "   _result==" + _result);
                } else if (1000 == _code) {
                    Log.e("VVV", "用户点击登录获取token成功： _code==" + _code);
                    try {
                        // If _result is not valid JSON the exception is only printed and no
                        // fallback dialog appears. A missing token is passed on as an empty
                        // string.
                        JSONObject jsonObject = new JSONObject(_result);
                        String token = jsonObject.optString("token");

                        MobileLoginDialog mobileLogin = new MobileLoginDialog(context);
                        mobileLogin.setLoginCallback(callback);
                        // oneKeyLogin is called without show, so the dialog only performs the
                        // token login.
                        mobileLogin.oneKeyLogin(token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    MobileLoginDialog mobileLogin = new MobileLoginDialog(context);
                    mobileLogin.setLoginCallback(callback);
                    mobileLogin.show();
                    Log.e("VVV", "用户点击授权页返回： _code==" + _code + "   _result==" + _result);
                    Log.e("VVV", "用户点击登录获取token失败： _code==" + _code + "   _result==" + _result);
                }
            }

            @Override
            public void getOpenLoginAuthStatus(int _code, String _result) {

                // The progress dialog is dismissed on both outcomes; only a failure also opens the
                // mobile login dialog.
                if (1000 == _code) {
                    Log.e("VVV", "拉起授权页成功： _code==" + _code + "   _result==" + _result);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } else {
                    Log.e("VVV", "拉起授权页失败： _code==" + _code + "   _result==" + _result);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    MobileLoginDialog mobileLogin = new MobileLoginDialog(context);
                    mobileLogin.setLoginCallback(callback);
                    mobileLogin.show();
                }
            }

            @Override
            public void onOtherClick() {
                MobileLoginDialog mobileLogin = new MobileLoginDialog(context);
                mobileLogin.setLoginCallback(callback);
                mobileLogin.show();

            }

            // The WeChat, check, login and register hooks are empty, so those events have no
            // effect here.
            @Override
            public void onWechatClick() {

            }

            @Override
            public void onCheck(boolean b) {

            }

            @Override
            public void onKefuClick() {
                // Opens Agreement with the "kf" type, the same as the service button in
                // RegisterDialog.
                Intent intent = new Intent(context, Agreement.class);
                intent.putExtra("type", "kf"); // 跳转的页面
                context.startActivity(intent);
            }

            @Override
            public void onLoginClick() {

            }

            @Override
            public void onRegistClick() {
            }


        });
    }


}
