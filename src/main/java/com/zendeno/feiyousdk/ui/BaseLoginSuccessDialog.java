/*
 * Base for the login-related dialogs. It applies the ZendenoDialog style, drives four subclass
 * hooks from onCreate, and offers helpers that find layouts and views by name.
 */
package com.zendeno.feiyousdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zendeno.feiyousdk.utils.ResourceUtils;

/**
 * 登录相关弹窗基类：onCreate 中依次调用 loadLayout、findViewById()、processLogic、setListener
 */
public abstract class BaseLoginSuccessDialog extends Dialog implements View.OnClickListener {

    public BaseLoginSuccessDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views can only be found after loadLayout has set the content, and
        // listeners can only be attached to views already found.
        loadLayout();
        findViewById();
        processLogic();
        setListener();
    }

    /**
     * 按布局名设置内容视图
     */
    public void setContentView(String layoutName) {
        setContentView(ResourceUtils.getLayoutId(getContext(), layoutName));
    }

    /**
     * 按 id 名查找控件
     */
    public <T extends View> T findViewById(String idName) {
        // The name is resolved through ResourceUtils.getId. The no-argument findViewById below is
        // a separate hook, not a lookup.
        return findViewById(ResourceUtils.getId(getContext(), idName));
    }

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();
}
