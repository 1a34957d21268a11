/*
 * Shows a "logging in" message with the given username, plus a link back to other accounts that
 * logs out through ZendenoSDK and closes the dialog. findViewById must run before processLogic and
 * setListener, since both use the views it assigns.
 */
package com.zendeno.feiyousdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendeno.feiyousdk.ZendenoSDK;

public class LoginLoadDialog extends BaseLoginSuccessDialog {

    private String mUsername;
    private Context mContext;

    private TextView login_success_name;
    private TextView tv_return_accounts;
    private ImageView cs_circle_imageview;


    public LoginLoadDialog(Context context, String username) {
        super(context);
        mContext = context;
        mUsername = username;
    }

    @Override
    protected void findViewById() {
        login_success_name = findViewById("login_success_name");
        tv_return_accounts = findViewById("tv_return_accounts");
        cs_circle_imageview = findViewById("cs_circle_imageview");
    }

    @Override
    protected void processLogic() {
        // For example, "alice" shows "alice，登录中...".
        login_success_name.setText(mUsername+"，登录中...");
    }

    @Override
    protected void setListener() {
        // 返回其他账号点击事件监听
        tv_return_accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout runs before the dialog is dismissed.
                ZendenoSDK.getInstance().logOut(mContext);
                LoginLoadDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("fy_login_load_dialog");
    }

    @Override
    public void onClick(View view) {

    }
}
