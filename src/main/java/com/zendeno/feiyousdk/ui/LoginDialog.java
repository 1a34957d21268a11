/*
 * Account-and-password login dialog that also routes to registration, phone login, the
 * saved-account dropdown and the agreement pages. The login button validates the input and the
 * agreement checkbox, then performLogin posts the credentials and saves the returned token. An age
 * of -1 sends the data through gotoRealName, which calls checkUserInfo after verification; other
 * ages go straight to checkUserInfo. checkUserInfo stores the user details, reports a registration
 * for new users, marks the SDK logged in, hands the user JSON to loginCallback, shows the float
 * menu and starts the pay-report timer.
 */
package com.zendeno.feiyousdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeno.feiyousdk.ZendenoSDK;
import com.zendeno.feiyousdk.callback.LoginCallback;
import com.zendeno.feiyousdk.callback.RenameCallback;
import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.http.ZendenoSDKMasterAsyTask;
import com.zendeno.feiyousdk.utils.DensityUtil;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录页面
 */
@Content("dialog_login")
public class LoginDialog extends AbsDialog {
    private EditText etUsername;
    private EditText etPassword;
    private Button btnLogin;
    private View llLoginRegister;
    private View llLoginMobile;
    /**
     * Built once in the constructor from the account list read at that moment.
     */
    AccountListPop loginPopwindow;
    /**
     * Static, so it is shared by every instance; each new LoginDialog overwrites it with a fresh
     * read from SPTools.
     */
    static public List<String> accountList ;

    private ImageView iv_clean;
    private ImageView img_login_more;
    private View ll_account_login;
    /**
     * Tracks whether the dropdown arrow shows its "up" icon; the popup's dismiss listener resets
     * it to false.
     */
    private boolean ischecked = false;


    @ViewField("cbx_pwd") private CheckBox cbx_pwd;
    @ViewField("cbx_register_jq_procotol") private CheckBox mCheckBox;

    /**
     * Must be set before a login can finish, because checkUserInfo calls it without a null check;
     * it is also passed on to the register, phone and real-name dialogs.
     */
    private LoginCallback loginCallback;

    private Context mContext;
    public LoginDialog(Context context) {
        super(context, 0.8240741f);
        mContext = context;

        // Outside touches and the back key cannot close the dialog, so it closes only through its
        // own navigation or a successful login.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
		accountList = SPTools.getUserToList(context);
        loginPopwindow = new AccountListPop(context, accountList);
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    protected void initViews() {
        // Ids are resolved by name at runtime through ResourceUtils, so the layout must contain
        // each of them, and setListeners has to run after these lookups because it uses every
        // view.
        etUsername = findViewById(ResourceUtils.getId(getContext(),"et_login_username"));
        etPassword = findViewById(ResourceUtils.getId(getContext(),"et_login_password"));
        btnLogin = findViewById(ResourceUtils.getId(getContext(),"btn_login"));
        llLoginRegister = findViewById(ResourceUtils.getId(getContext(),"ll_login_register"));
        llLoginMobile = findViewById(ResourceUtils.getId(getContext(),"ll_login_mobile"));
        iv_clean = findViewById(ResourceUtils.getId(getContext(),"iv_clean"));
        img_login_more = findViewById(ResourceUtils.getId(getContext(),"img_login_more"));
        ll_account_login = findViewById(ResourceUtils.getId(getContext(),"ll_account_login"));


        setListeners();
    }
    private void setListeners() {
        // 点击"立即注册"按钮事件处理
        llLoginRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开注册弹窗
                final RegisterDialog registerDialog = new RegisterDialog(mContext);
                registerDialog.setRegisterCallback(new RegisterDialog.RegisterCallback() {
                    @Override
                    public void onRegisterSuccess(String message) {
                        Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onRegisterFailure(String message) {
                        Toast.makeText(mContext, "注册失败: " + message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onBackToLogin() {
                        // 返回到上一个登录页面的逻辑
                        LoginDialog.this.show();
                    }
                }, loginCallback);
                dismiss();
                registerDialog.show();
            }
        });
        // 点击"手机号登录"按钮事件处理
        llLoginMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开手机号登录弹窗
                final MobileLoginDialog mobileLoginDialog = new MobileLoginDialog(mContext);
                mobileLoginDialog.setLoginCallback(loginCallback);
                dismiss();
                mobileLoginDialog.show();
            }
        });

        // 点击编辑框清除按钮事件处理
        iv_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etUsername.setText("");
            }
        });

        cbx_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (b){
                    // 显示密码
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    // 隐藏密码
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });


        // 登录按钮点击事件
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 校验输入的用户名和密码
                if (TextUtils.isEmpty(etUsername.getText().toString().trim())){
                    Toast.makeText(mContext,"请输入用户名",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(etPassword.getText().toString().trim())){
                    Toast.makeText(mContext,"请输入密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!mCheckBox.isChecked()){
                    Toast.makeText(mContext,"请先同意用户协议",Toast.LENGTH_LONG).show();
                    return;
                }
                performLogin(etUsername.getText().toString().trim(),etPassword.getText().toString().trim());
            }
        });


        loginPopwindow.setOnChangeListListener(new AccountListPop.onPopListener() {
            @Override
            public void onSuccess(String account) {
                // 处理选中的账号
                etUsername.setText(account);
            }

            @Override
            public void onFailed() {
            }
        });

        loginPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 点击屏幕使PopupWindow 消失后事件处理
                Drawable dict_down = mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext,"fy_login_more"));
                img_login_more.setImageDrawable(dict_down);
                ischecked = false;
            }
        });

        // 账号登录历史记录弹窗显示点击事件处理
        img_login_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("ZENDENO","同步----setOnClickListener=");
                // Saved accounts are re-read on every tap. With none, the arrow is reset and no
                // popup is shown.
                List<String> list = SPTools.getUserToList(mContext);
                if (list!= null && list.size() >=1){
                    Log.e("ZENDENO","同步----setOnClickListener="+ischecked);
                    if (!ischecked) {
                        Drawable dict_up = mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext,"fy_login_more_up"));
                        img_login_more.setImageDrawable(dict_up);
                        ischecked = true;
                        Log.e("ZENDENO","同步----setOnClickListener="+ischecked);
                    }else {
                        Drawable dict_down = mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext,"fy_login_more"));
                        img_login_more.setImageDrawable(dict_down);
                        ischecked = false;
                        Log.e("ZENDENO","同步----setOnClickListener="+ischecked);
                    }
                    // The soft keyboard is hidden first so it does not cover the account list.
                    InputMethodManager inputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(ll_account_login.getWindowToken(),0);

                    // On API 24 and above, the popup is placed by window coordinates just below
                    // the account row with a 3dp horizontal offset. For example, a row at y=400
                    // and 120px tall puts the popup at y=520. Older versions anchor it with
                    // showAsDropDown. Both paths match the popup's width to the row.
                    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
                        int[] location = new int[2];
                        ll_account_login.getLocationInWindow(location);
                        loginPopwindow.setWidth(ll_account_login.getWidth());
                        loginPopwindow.showAtLocation(ll_account_login, Gravity.TOP | Gravity.CENTER_HORIZONTAL,DensityUtil.dpToPx(mContext,3),location[1]+ll_account_login.getHeight());
                    }else {
                        loginPopwindow.setWidth(ll_account_login.getWidth());
                        loginPopwindow.showAsDropDown(ll_account_login, 0,0,0);
                    }
                }else {
                    Drawable dict_down = mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext,"fy_login_more"));
                    img_login_more.setImageDrawable(dict_down);
                    ischecked = false;
                }
            }
        });
    }

    // 点击协议弹窗
    @Click({"tv_register_jq_protocol","tv_register_ys_protocol"})
    private void protocol(View view) {
        // The type is chosen by the label text rather than the view id: a label containing "隐私"
        // opens the privacy protocol, and every other label opens the user protocol.
        String type = "yhxy";
        String noticeText = ((TextView) view).getText().toString();
        if (noticeText.contains("隐私")){
            type = "ysxy";
        }

       showNoticeDialog(type);
    }

    private void showNoticeDialog(String type) {

        Intent intent = new Intent();
        // 实例化Intent
        intent.setClass(getContext(), Agreement.class);
        //添加选中的协议类型，完成notice,yhxy,ysxy 的判断
        intent.putExtra("type",type);
        // Agreement reads the "type" extra and loads the user or privacy protocol URL for "yhxy"
        // or "ysxy".
        getContext().startActivity(intent);
    }

    /**
     * On code 0 the token is saved, then age -1 routes to real-name verification. For example,
     * {"code":0,"data":{"age":-1,"token":"t"}} opens RealNameDialog. A non-zero code toasts msg
     * only when msg is non-empty. JSON errors are printed, and the dialog stays open.
     */
    private void performLogin(String username, String password) {
        // 创建一个新的请求参数映射
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);

        // 开始请求
        ZendenoSDKMasterAsyTask.newInstance()
                .doPost(mContext, "https://sdk.gamesdk.example/go/user/nameLogin",
                        params, "正在登录", new ZendenoHttpCallBack() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    Log.e("ZENDENO","同步----login_verify_result");
                                    JSONObject  jo = new JSONObject(response);
                                    int code = jo.optInt("code");
                                    if (code == 0) {
                                        JSONObject data = jo.getJSONObject("data");
                                        String token = data.optString("token");
										SharedPreferenceUtil.savePreference(mContext,"token",token);
                                        if (-1 == data.optInt("age")){
                                            gotoRealName(data.toString(),username);
                                        }else {
                                            checkUserInfo(data.toString(),username);
                                        }
                                    }else {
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
     * The mobile parameter holds whatever login name the caller passed, including the account name
     * from performLogin, and it is saved as nickName. A missing uid becomes "0" through optLong.
     */
    public void checkUserInfo(String data,String mobile)throws JSONException{
        JSONObject  user = new JSONObject(data);
        String uid = user.optLong("uid")+"";
        String lastLoginTime = user.optString("lastLoginTime");
        String token = user.optString("token");
        SharedPreferenceUtil.savePreference(mContext, "nickName", mobile);
        SharedPreferenceUtil.savePreference(mContext,"uid", uid);
        SharedPreferenceUtil.savePreference(mContext,"token",token);
        // An absent lastLoginTime yields "" from optString, so it is not treated as a new user.
        if(lastLoginTime.equals("0")){
            // 新用户：上报注册事件
            Log.e("ZZZ","用户注册");
            //广点通注册事件
            GDTSDKUtil.getInstance().logRegister(mContext,mobile);
            //头条注册事件
            ToutiaoSDKUtil.getInstance().collectToutiaoRegister("zendeno",mobile);
            //注册完成确认接口
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            // The confirmation GET sends only the uid and has no loading text, and its response is
            // ignored.
            ZendenoSDKMasterAsyTask.newInstance()
                    .doGet(mContext, "https://sdk.gamesdk.example/go/log/regReportConfirm", map, false, "", new ZendenoHttpCallBack() {

                        @Override
                        public void onResponse(String data){
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

            SharedPreferenceUtil.savePreference(mContext,"isRegister", true);

        }
        // nickName is added so the JSON handed to loginCallback carries the login name.
        user.put("nickName",mobile);
        // isLogin is set before the callback runs, and the account is added to the saved list
        // last, after the float menu and pay timer have started.
        ZendenoSDK.isLogin = true;
        loginCallback.onSuccess(user.toString());
        LoginDialog.this.dismiss();
        FloatMenuManager.getInstance().showFloatMenu(mContext);
        ZendenoSDK.getInstance().startReportPayTimer();
        SPTools.putUserToList(mContext, mobile);
    }

    /**
     * RealNameDialog gets the token from the login data. On success, the original login data
     * rather than the verification result goes to checkUserInfo. On failure nothing happens, and
     * this dialog stays open underneath.
     */
    private void gotoRealName(String userData,String mobile)throws JSONException{
        JSONObject  jObject = new JSONObject(userData);
        String rtoken = jObject.optString("token");
        // 未实名认证，打开实名认证弹窗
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
}
