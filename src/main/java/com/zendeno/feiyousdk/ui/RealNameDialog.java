/*
 * Collects a real name and ID number, posts them with the login token to Constant.REALNAME_URL,
 * and reports the outcome through two callbacks. RenameCallback hears the server's verdict, while
 * LoginCallback only hears that the player closed the dialog unverified. setLoginCallback must be
 * called before the dialog can be cancelled, since the cancel listener uses it without a null
 * check.
 */
package com.zendeno.feiyousdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zendeno.feiyousdk.callback.LoginCallback;
import com.zendeno.feiyousdk.callback.RenameCallback;
import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.http.ZendenoSDKMasterAsyTask;
import com.zendeno.feiyousdk.utils.Constant;
import com.zendeno.feiyousdk.utils.ResourceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证弹窗
 */
public class RealNameDialog extends Dialog {
    private Context mContext;
    private String mToken;
    private RenameCallback mRenameCallback;
    private LoginCallback mLoginCallback;

    private EditText etName;
    private EditText etIdcard;
    private Button btSubmit;
    private View ivClose;

    public RealNameDialog(Context context, String token, RenameCallback callback) {
        super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
        mContext = context;
        mToken = token;
        mRenameCallback = callback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.mLoginCallback = loginCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "fy_dialog_rename"));
        // Outside taps can't close it; only the close view or the back key can.
        setCanceledOnTouchOutside(false);
        etName = findViewById(ResourceUtils.getId(getContext(), "et_name"));
        etIdcard = findViewById(ResourceUtils.getId(getContext(), "et_idcard"));
        btSubmit = findViewById(ResourceUtils.getId(getContext(), "bt_submit"));
        ivClose = findViewById(ResourceUtils.getId(getContext(), "iv_login_close"));

        // 未实名就关闭（关闭按钮或返回键）视为登录失败；FYMasterSdk 把任何失败码都报给游戏为 -1000103
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mLoginCallback.onFailure(-1);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel, not dismiss, so the cancel listener fires and reports the login failure.
                cancel();
            }
        });
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are trimmed first, so input of only spaces counts as empty and is
                // rejected with a toast.
                String name = etName.getText().toString().trim();
                String idcard = etIdcard.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mContext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(idcard)) {
                    Toast.makeText(mContext, "请输入身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                submit(name, idcard);
            }
        });
    }

    private void submit(String name, String idcard) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("idcard", idcard);
        params.put("token", mToken);
        ZendenoSDKMasterAsyTask.newInstance().doPost(mContext, Constant.REALNAME_URL, params, "正在认证", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // optInt yields 0 when "code" is missing or not numeric, so such a response
                    // also takes the success branch.
                    if (jo.optInt("code") == 0) {
                        // dismiss rather than cancel, so a successful check doesn't trigger the
                        // login failure in the cancel listener.
                        dismiss();
                        mRenameCallback.onSuccess(response);
                    } else {
                        // On a rejected check the dialog stays open, so the player can correct the
                        // fields and submit again.
                        Toast.makeText(mContext, jo.optString("msg"), Toast.LENGTH_LONG).show();
                        mRenameCallback.onFailure();
                    }
                } catch (JSONException e) {
                    // A body that isn't JSON only prints the stack trace; neither callback runs
                    // and the dialog stays open.
                    e.printStackTrace();
                }
            }

            // A failed or cancelled request produces no callback and leaves the dialog open.
            @Override
            public void onCancel() {

            }
        });
    }
}
