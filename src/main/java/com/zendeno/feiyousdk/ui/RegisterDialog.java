/*
 * Shows a username and password registration dialog. Tapping register checks the three fields and
 * the agreement box, then posts them to the registration endpoint. On code 0 the returned token is
 * saved. The data then goes to a real-name dialog first when age is -1, or straight to
 * checkUserInfo otherwise. checkUserInfo stores the account, runs first-registration tracking,
 * marks the SDK as logged in, passes the user JSON to the LoginCallback and closes the dialog.
 * setRegisterCallback must be called before a registration can succeed, because checkUserInfo
 * calls the login callback without a null check.
 */
package com.zendeno.feiyousdk.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeno.feiyousdk.ZendenoSDK;
import com.zendeno.feiyousdk.callback.LoginCallback;
import com.zendeno.feiyousdk.callback.RenameCallback;
import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.http.ZendenoSDKMasterAsyTask;
import com.zendeno.feiyousdk.utils.Constant;
import com.zendeno.feiyousdk.utils.GDTSDKUtil;
import com.zendeno.feiyousdk.utils.ResourceUtils;
import com.zendeno.feiyousdk.utils.SPTools;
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

@Content("dialog_register")
public class RegisterDialog extends AbsDialog {
    private EditText etUsername;
    private EditText etPassword;
    private EditText etPasswordRe;
    private CheckBox cbxPwd, cbxPwdRe;
    private ImageView ivCleanUsername;
    private Button btnRegister;
    @ViewField("cbx_register_jq_procotol")
    private CheckBox mCheckBox;
    @ViewField("iv_login_kefu")
    private ImageView kefu;
    private TextView tvBackToLogin;
    /**
     * Used only for onBackToLogin and may be null, which is checked at its one use.
     */
    private RegisterCallback registerCallback;
    /**
     * Receives the final user JSON from checkUserInfo and is also handed to RealNameDialog; it is
     * not null-checked.
     */
    private LoginCallback callback;
    /**
     * The constructor's context, used for toasts, preferences, HTTP calls and starting activities.
     */
    private Context mContext;

    public interface RegisterCallback {
        void onRegisterSuccess(String data); // 注册成功
        void onRegisterFailure(String message); // 注册失败
        void onBackToLogin(); // 返回登录
    }

    public RegisterDialog(Context context) {
        super(context, 0.9050847f);
        mContext = context;
        // Touching outside the dialog does not close it, but setCancelable(true) still lets the
        // back key cancel it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    /**
     * Both callbacks are stored together; pass a non-null loginCallback, since a successful
     * registration calls it directly.
     */
    public void setRegisterCallback(RegisterCallback registerCallback, LoginCallback loginCallback) {
        this.registerCallback = registerCallback;
        this.callback = loginCallback;
    }

    @Override
    protected void initViews() {
        // 初始化视图组件
        etUsername = findViewById(ResourceUtils.getId(getContext(), "et_register_username"));
        etPassword = findViewById(ResourceUtils.getId(getContext(), "et_register_password"));
        etPasswordRe = findViewById(ResourceUtils.getId(getContext(), "et_register_password_re"));
        btnRegister = findViewById(ResourceUtils.getId(getContext(), "btn_register"));
        cbxPwd = findViewById(ResourceUtils.getId(getContext(), "cbx_pwd_register"));
        cbxPwdRe = findViewById(ResourceUtils.getId(getContext(), "cbx_pwd_register_re"));
        ivCleanUsername = findViewById(ResourceUtils.getId(getContext(), "iv_clean_username"));
        tvBackToLogin = findViewById(ResourceUtils.getId(getContext(), "tv_back_to_login"));

        // 设置事件监听
        setListeners();
    }

    private void setListeners() {
        // 注册按钮点击事件
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming drops leading and trailing spaces, so a password made only of spaces
                // counts as empty and is rejected.
                String username = etUsername.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                String passwordRe = etPasswordRe.getText().toString().trim();


                // 验证用户名
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(mContext, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 验证密码
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 验证确认密码
                if (TextUtils.isEmpty(passwordRe)) {
                    Toast.makeText(mContext, "请输入确认密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 验证密码一致性
                if (!passwordRe.equals(password)) {
                    // Passwords are compared after trimming, so "abc " and "abc" count as a match.
                    Toast.makeText(mContext, "密码和确认密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The agreement check runs after the field checks, so field errors are shown
                // first; when it is unchecked, no request is sent.
                if (!mCheckBox.isChecked()) {
                    Toast.makeText(mContext, "请先同意用户协议", Toast.LENGTH_LONG).show();
                    return;
                }
                // By this point passwordRe equals password, and both are still sent under separate
                // keys.
                performRegister(username, password, passwordRe);
            }
        });

        // 返回登录按钮
        tvBackToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registerCallback != null) {
                    registerCallback.onBackToLogin();
                }
                // The dialog closes even when no register callback was set.
                dismiss();
            }
        });

        // 清除用户名按钮
        ivCleanUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etUsername.setText("");
            }
        });

        // 密码显示/隐藏切换
        cbxPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // HideReturnsTransformationMethod shows the text plainly; unchecking restores
                    // PasswordTransformationMethod masking.
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // 确认密码显示/隐藏切换
        cbxPwdRe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPasswordRe.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPasswordRe.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // 客服按钮点击事件
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "kf" type opens Agreement on its customer-service page, the same extra
                // OnekeyLoginSDKUtil.onKefuClick sends.
                Intent intent = new Intent(mContext, Agreement.class);
                intent.putExtra("type", "kf"); // 跳转的页面
                mContext.startActivity(intent);
            }
        });
    }

    // 用户协议 隐私协议
    @Click({"tv_register_jq_protocol", "tv_register_ys_protocol"})
    private void protocol(View view) {
        // The cast assumes both @Click ids name TextViews; any other view type would throw
        // ClassCastException.
        TextView textView = (TextView) view; // 将 View 转换为 TextView

        // 获取 TextView 的文本
        String text = textView.getText().toString();

        // The label text picks the page: a label containing 隐私 sends "ysxy", and any other label
        // keeps "yhxy".
        String value = "yhxy";
        // 判断文本是否包含“隐私”两个字
        if (text.contains("隐私")) {
            value = "ysxy";
        }

        // 调用显示通知对话框的方法
        showNoticeDialog(value);
    }

    private void showNoticeDialog(String value) {
        Intent intent = new Intent();
        intent.setClass(getContext(), Agreement.class);
        intent.putExtra("type", value); // 传递协议类型
        // 启动 Activity
        getContext().startActivity(intent);
    }

    /**
     * 执行注册请求
     */
    private void performRegister(String username, String password, String passwordRe) {
        // The keys username, password and password2 are the form fields the registration POST
        // sends; "正在注册" is passed along as the request's progress text.
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("password2", passwordRe);
        ZendenoSDKMasterAsyTask.newInstance().doPost(
                mContext,
                Constant.REGISTER_URL,
                params,
                "正在注册",
                new ZendenoHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("ZENDENO", "同步----login_verify_result");
                            JSONObject jo = new JSONObject(response);
                            // optInt returns 0 when "code" is absent, so a response without a code
                            // takes the success branch.
                            int code = jo.optInt("code");
                            if (code == 0) {
                                // getJSONObject throws when "data" is missing. The catch below
                                // only prints the error, so no toast appears and the dialog stays
                                // open.
                                JSONObject data = jo.getJSONObject("data");
                                String token = data.optString("token");

                                // The token is saved here before the age branch, and checkUserInfo
                                // saves it again from the same object.
                                SharedPreferenceUtil.savePreference(mContext, "token", token);
                                int age = data.optInt("age");
                                // Only an age of exactly -1 goes to real-name verification. Any
                                // other value, including a missing age (read as 0), proceeds
                                // directly.
                                if (-1 == age) {
                                    gotoRealName(data.toString(), username);
                                } else {
                                    checkUserInfo(data.toString(), username);
                                }
                            } else {
                                // When msg is empty the failure is silent and the user stays on
                                // the dialog.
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
     * data is the response's data object as a string. mobile holds the typed username and is
     * stored as the nickname.
     */
    public void checkUserInfo(String data, String mobile) throws JSONException {
        JSONObject user = new JSONObject(data);

        // optLong yields 0 when uid is absent, so userId becomes "0" rather than empty.
        String userId = user.optLong("uid") + "";
        String lastLoginTime = user.optString("lastLoginTime");
        String token = user.optString("token");
        SharedPreferenceUtil.savePreference(mContext, "nickName", mobile);
        SharedPreferenceUtil.savePreference(mContext, "uid", userId);
        SharedPreferenceUtil.savePreference(mContext, "token", token);
        //首次注册
        if (lastLoginTime.equals("0")) {
            Log.e("ZZZ", "用户注册");
            GDTSDKUtil.getInstance().logRegister(mContext, mobile);
            ToutiaoSDKUtil.getInstance().collectToutiaoRegister("zendeno", mobile);
            final Map<String, Object> map = new HashMap<>();
            map.put("uid", userId);
            // Reports the new uid to the registration-confirm endpoint; the response and
            // cancellation are ignored.
            ZendenoSDKMasterAsyTask.newInstance().doGet(mContext, Constant.REGISTER_SURE_REPORTROLE, map, false, "", new ZendenoHttpCallBack() {
                @Override
                public void onResponse(String response) {
                }

                @Override
                public void onCancel() {
                }
            });
            SharedPreferenceUtil.savePreference(mContext, "isRegister", true);
        }

        // The nickname is added to the JSON before it reaches the login callback, so listeners see
        // it alongside the server fields.
        user.put("nickName", mobile);
        //标记已登录
        ZendenoSDK.isLogin = true;
        // ZendenoSDK.isLogin is set just before this call, so the listener already sees the
        // logged-in state.
        callback.onSuccess(user.toString());
        dismiss();
        // The float menu, pay-report timer and saved user list are started only after the dialog
        // has been dismissed.
        FloatMenuManager.getInstance().showFloatMenu(mContext);
        ZendenoSDK.getInstance().startReportPayTimer();
        SPTools.putUserToList(mContext, mobile);
    }

    /**
     * Only the token is taken from userData to open RealNameDialog. On success the untouched
     * userData is run through checkUserInfo. On failure nothing happens and the register dialog
     * stays open underneath.
     */
    private void gotoRealName(String userData, String mobile) throws JSONException {
        final String rtoken = new JSONObject(userData).optString("token");
        RealNameDialog realNameDialog = new RealNameDialog(mContext, rtoken, new RenameCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    checkUserInfo(userData, mobile);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
            }
        });
        // The real-name dialog receives the same login callback, so it can report to the caller
        // too.
        realNameDialog.setLoginCallback(callback);
        realNameDialog.show();
    }
}
