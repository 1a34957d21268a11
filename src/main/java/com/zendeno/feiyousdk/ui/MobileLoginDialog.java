/*
 * Phone-number login dialog: the user requests an SMS code, which starts a 60-second resend
 * countdown, then submits the number and the code. One-key token login and token auto-login share
 * the same response handling. Each response with code 0 stores the returned token, then goes to
 * real-name verification when age is -1, or straight to checkUserInfo. checkUserInfo saves uid,
 * nickname and token, reports first logins, marks the SDK logged in, fires the LoginCallback and
 * dismisses. Shared preferences also decide which other entry points are shown: name login,
 * register and one-key.
 */
package com.zendeno.feiyousdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeno.feiyousdk.ZendenoSDK;
import com.zendeno.feiyousdk.callback.LoginCallback;
import com.zendeno.feiyousdk.callback.RenameCallback;
import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.http.ZendenoSDKMasterAsyTask;
import com.zendeno.feiyousdk.utils.GDTSDKUtil;
import com.zendeno.feiyousdk.utils.OnekeyLoginSDKUtil;
import com.zendeno.feiyousdk.utils.ResourceUtils;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;
import com.zendeno.feiyousdk.utils.ToutiaoSDKUtil;
import com.zendeno.feiyousdk.utils.annotations.Click;
import com.zendeno.feiyousdk.utils.annotations.Content;
import com.zendeno.feiyousdk.utils.annotations.ViewField;
import com.zendeno.feiyousdk.widget.FloatMenuManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Content(value = "dialog_mobile_login")
public class MobileLoginDialog extends AbsDialog{
    private EditText etMobile;
    private EditText etVerifyCode;
    private TextView tvGetCode;
    private View llBack;
    private Button btnMobileLogin;
    private View tvToRegister;
    /**
     * Null until the first successful code request; each countdown replaces it, and dismiss
     * cancels it.
     */
    private CountDownTimer countDownTimer;
    private LoginCallback loginCallback;
    /**
     * True from startCountDown until onFinish; while set, a tap on the get-code view sends no
     * request.
     */
    private boolean isTimerRunning = false;
    @ViewField(value = "other_layout")
    private LinearLayout other_layout;
    @ViewField(value = "fy_logo")
    private ImageView logo;
    @ViewField(value = "iv_login_kefu")
    private ImageView kefu;
    @ViewField(value = "cbx_register_jq_procotol")
    private CheckBox mCheckBox;
    @ViewField(value = "ll_login_oneKey")
    private LinearLayout ll_login_oneKey;
    private ImageView ivCleanMobile;
    /**
     * Context given to the constructor; used for toasts, preferences, HTTP calls and the dialogs
     * and activities started from here.
     */
    private Context mContext;
    /**
     * Logo taps since the last reset; it returns to 0 when it reaches 10.
     */
    private int clickCount = 0;
    /**
     * Static, so once the logo taps switch it on it holds for every instance in the process;
     * nothing in this class sets it back to false.
     */
    public static boolean openDebug = false;
    /**
     * Passes the context and a size factor to AbsDialog and makes the dialog modal: neither the
     * back key nor a tap outside closes it, so it closes only through one of its own actions.
     */
    public MobileLoginDialog(Context context) {
        super(context,0.8240741f);
        mContext = context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
    /**
     * Set this before any login can finish, since checkUserInfo calls onSuccess on it; while it is
     * null, the account-login and register links only dismiss.
     */
    public void setLoginCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }
    @Override
    protected void initViews() {
        // These lookups must happen before setListeners, which attaches listeners to these views.
        etMobile = findViewById(ResourceUtils.getId(getContext(), "et_mobile"));
        etVerifyCode = findViewById(ResourceUtils.getId(getContext(), "et_code"));
        btnMobileLogin = findViewById(ResourceUtils.getId(getContext(), "btn_mobile_login"));
        tvGetCode = findViewById(ResourceUtils.getId(getContext(), "tv_mobile_auth_code"));
        llBack = findViewById(ResourceUtils.getId(getContext(), "ll_account_login"));
        tvToRegister  = findViewById(ResourceUtils.getId(getContext(), "ll_login_register"));
        // The one-key entry stays visible only when OnekeyLoginSDKUtil.OPEN is true and the
        // fy_has_sim preference is true; if either is false, or the preference is absent, it is
        // removed from layout.
        if(!(OnekeyLoginSDKUtil.OPEN && (boolean) SharedPreferenceUtil.getPreference(getContext(),"fy_has_sim",false))){
            ll_login_oneKey.setVisibility(View.GONE);
        }
        setListeners();
    }
    private void setListeners() {
        btnMobileLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The agreement checkbox gates login: nothing is sent until it is ticked.
               if(!mCheckBox.isChecked()){
                   Toast.makeText(mContext, "请先同意用户协议", Toast.LENGTH_LONG).show();
                   return;
               }
                String mobile = etMobile.getText().toString().trim();
                String verifyCode = etVerifyCode.getText().toString().trim();
                // An empty code stops here with a toast; otherwise the trimmed number and code go
                // to performMobileLogin.
                if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    performMobileLogin(mobile, verifyCode);
                }
            }
        });
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = etMobile.getText().toString().trim();
                // A number passes only at exactly 11 characters after trimming, so a 10-character
                // entry shows the error toast. While a countdown is running, a valid number is
                // ignored without any message.
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (mobile.length() != 11) {
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (!isTimerRunning) {
                    requestVerifyCode(mobile);
                }
            }
        });
        // The enableNameLogin preference must be the string "1" to show the account-login and
        // register links; the default "-1", or any other value, hides both.
        if (((String) SharedPreferenceUtil.getPreference(mContext, "enableNameLogin", "-1")).equals("1")) {
            llBack.setVisibility(View.VISIBLE);
            tvToRegister.setVisibility(View.VISIBLE);
        } else {
            llBack.setVisibility(View.GONE);
            tvToRegister.setVisibility(View.GONE);
        }
        // Opens the account/password dialog with the same callback, then closes this one.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginCallback != null) {
                    LoginDialog loginDialog = new LoginDialog(mContext);
                    loginDialog.setLoginCallback(loginCallback);
                    loginDialog.show();
                }
                dismiss();
            }
        });
        tvToRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register dialog receives the shared login callback too, and its
                // back-to-login hook shows this same instance again.
                if (loginCallback != null) {
                    RegisterDialog registerDialog = new RegisterDialog(mContext);
                    registerDialog.setRegisterCallback(new RegisterDialog.RegisterCallback() {
                        @Override
                        public void onRegisterSuccess(String data) {
                            Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onRegisterFailure(String error) {
                            Toast.makeText(mContext, "注册失败: " + error, Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onBackToLogin() {
                            show();
                        }
                    },loginCallback);
                    dismiss();
                    registerDialog.show();
                }
                dismiss();
            }
        });
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The kefu icon opens the Agreement activity with type kf.
                Intent intent = new Intent(mContext,Agreement.class);
                intent.putExtra("type","kf");
                mContext.startActivity(intent);
            }
        });
        // Ten taps on the logo switch on debug mode
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount++;
                // The count resets on the tenth tap, so taps 11 to 20 would reach 10 again and set
                // the flag again.
                if (clickCount == 10) {
                    clickCount = 0;
                    openDebug = true;
                }
            }
        });
    }

    /**
     * Exchanges a one-key token at quickLogin. On success the nickname comes from the response's
     * userName; on failure the server message is shown and this dialog is shown again.
     */
    public void oneKeyLogin(String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        ZendenoSDKMasterAsyTask.newInstance().doPost(mContext, "https://sdk.gamesdk.example/go/user/quickLogin", params,"正在登录", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    if (code == 0) {
                        JSONObject data = jo.getJSONObject("data");
                        String token = data.optString("token");
                        SharedPreferenceUtil.savePreference(mContext, "token", token);
                        // optInt returns 0 when age is absent, so only an explicit -1 sends the
                        // user to real-name verification first.
                        if (-1 == data.optInt("age")) {
                            gotoRealName(data.toString(), data.optString("userName"));
                        } else {
                            checkUserInfo(data.toString(), data.optString("userName"));
                        }
                    } else {
                        String msg = jo.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                        show();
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
     * Posts the number and code to smsLogin; the typed number becomes the nickname passed on. A
     * failure does not call show(), since this dialog is still on screen while the user submits.
     */
    private void performMobileLogin(String mobile, String verifyCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", mobile);
        params.put("code", verifyCode);
        ZendenoSDKMasterAsyTask.newInstance().doPost(mContext, "https://sdk.gamesdk.example/go/user/smsLogin", params,"正在登录", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("ZENDENO", "同步----login_verify_result");
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    if (code == 0) {
                        JSONObject data = jo.getJSONObject("data");
                        String token = data.optString("token");
                        SharedPreferenceUtil.savePreference(mContext, "token", token);
                        if (-1 == data.optInt("age")) {
                            gotoRealName(data.toString(), mobile);
                        } else {
                            checkUserInfo(data.toString(), mobile);
                        }
                    } else {
                        String msg = jo.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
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
     * Shared handler for both agreement labels: a label whose text contains 隐私 opens type ysxy,
     * and any other label opens yhxy.
     */
    @Click({"tv_register_jq_protocol","tv_register_ys_protocol"})
    private void protocol(View view) {
        String type = "yhxy";
        if (((TextView) view).getText().toString().contains("隐私")) {
            type = "ysxy";
        }
        showNoticeDialog(type);
    }

    @Click("ll_login_oneKey")
    private void gotoOnekey(View view){
        dismiss();
        OnekeyLoginSDKUtil.openLoginActivity(getContext(),loginCallback);
    }

    /**
     * Starts the Agreement activity from the dialog's context, with the given type as the extra.
     */
    private void showNoticeDialog(String type) {
        Intent intent = new Intent();
        intent.setClass(getContext(),Agreement.class);
        intent.putExtra("type",type);
        getContext().startActivity(intent);
    }

    /**
     * Final step of each successful login path. It writes the session to preferences, handles a
     * first login, then finishes in a fixed order: flag, callback, dismiss, float menu, pay-report
     * timer.
     */
    public void checkUserInfo(String data, String mobile) throws JSONException {
        JSONObject user = new JSONObject(data);
        // optLong gives 0 when uid is missing, so "0" is saved as the uid in that case.
        String userId = user.optLong("uid") + "";
        String lastLoginTime = user.optString("lastLoginTime");
        String token = user.optString("token");
        SharedPreferenceUtil.savePreference(mContext, "nickName", mobile);
        SharedPreferenceUtil.savePreference(mContext, "uid", userId);
        SharedPreferenceUtil.savePreference(mContext, "token", token);
        // A lastLoginTime of "0" marks an account created by this login. Both analytics helpers
        // log a registration, regReportConfirm is called with the uid and its response ignored,
        // and isRegister is stored as true. A missing field gives an empty string and skips all of
        // this.
        if (lastLoginTime.equals("0")) {
            Log.e("ZZZ", "用户注册");
            GDTSDKUtil.getInstance().logRegister(mContext, mobile);
            ToutiaoSDKUtil.getInstance().collectToutiaoRegister("Mobile", mobile);
            Map<String, Object> map = new HashMap<>();
            map.put("uid", userId);
            ZendenoSDKMasterAsyTask.newInstance().doGet(mContext, "https://sdk.gamesdk.example/go/log/regReportConfirm", map,false,"", new ZendenoHttpCallBack() {
                @Override
                public void onResponse(String response) {

                }

                @Override
                public void onCancel() {

                }
            });
            SharedPreferenceUtil.savePreference(mContext,"isRegister",true);
        }
        // The nickname is also written into the JSON passed to onSuccess, so the caller gets the
        // same value that was saved.
        user.put("nickName",mobile);
        // The logged-in flag is set before onSuccess runs, so anything the callback triggers
        // already sees the SDK as logged in.
        ZendenoSDK.isLogin = true;
        loginCallback.onSuccess(user.toString());
        dismiss();
        FloatMenuManager.getInstance().showFloatMenu(mContext);
        ZendenoSDK.getInstance().startReportPayTimer();
    }

    /**
     * Opens real-name verification with the token from the login data. Only its success continues
     * to checkUserInfo, with the same data and nickname; onFailure does nothing, so the login
     * callback is not called.
     */
    private void gotoRealName(String userData,String mobile) throws JSONException {
        String rtoken = new JSONObject(userData).optString("token");
        RealNameDialog realNameDialog = new RealNameDialog(mContext, rtoken, new RenameCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    checkUserInfo(userData,mobile);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        });
        realNameDialog.setLoginCallback(loginCallback);
        realNameDialog.show();
    }

    /**
     * Sends the number to sendCode; only a response with code 0 starts the countdown, so after a
     * rejected request the view stays usable at once.
     */
    private void requestVerifyCode(String mobile) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", mobile);
        ZendenoSDKMasterAsyTask.newInstance().doGet(mContext, "https://sdk.gamesdk.example/go/user/sendCode", params,true,"正在获取验证码", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    if (code == 0) {
                        startCountDown();
                    } else {
                        String msg = jo.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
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
     * Counts down for 60000 ms, ticking every 1000 ms. Disabling the view and setting
     * isTimerRunning both block new requests until onFinish.
     */
    private void startCountDown() {
        isTimerRunning = true;
        tvGetCode.setEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 45500 ms remaining shows as 45.
                tvGetCode.setText((millisUntilFinished / 1000) + "s后重新获取");
            }
            @Override
            public void onFinish() {
                // Undoes startCountDown: clears the flag, enables the view and restores its label.
                isTimerRunning = false;
                tvGetCode.setEnabled(true);
                tvGetCode.setText("获取验证码");
            }
        }.start();
    }
    @Override
    public void dismiss() {
        // Cancelling the timer skips onFinish, so it is run here: if this same instance is shown
        // again, the code button is enabled and a new code can be requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
        super.dismiss();
    }
    /**
     * Posts to tokenLogin with an empty parameter map. The mobile argument is used only as the
     * nickname for the next steps. On failure the server message is shown and this dialog is shown
     * again.
     */
    public void mobileAutoLogin(String mobile) {
        HashMap<String, Object> params = new HashMap<>();
        ZendenoSDKMasterAsyTask.newInstance().doPost(mContext, "https://sdk.gamesdk.example/go/user/tokenLogin", params,"正在登录", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("ZENDENO", "同步----login_verify_result");
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    if (code == 0) {
                        JSONObject data = jo.getJSONObject("data");
                        // The token is saved here, before the age branch, and saved again in
                        // checkUserInfo.
                        String token = data.optString("token");
                        SharedPreferenceUtil.savePreference(mContext, "token", token);
                        if (-1 == data.optInt("age")) {
                            gotoRealName(data.toString(), mobile);
                        } else {
                            checkUserInfo(data.toString(), mobile);
                        }
                    } else {
                        String msg = jo.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                        show();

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
