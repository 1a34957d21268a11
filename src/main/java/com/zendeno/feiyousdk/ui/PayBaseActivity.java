/*
 * Base activity for pay screens. onCreate stores itself as mContext and then runs five subclass
 * hooks; helpers find layouts and views by name.
 */
package com.zendeno.feiyousdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zendeno.feiyousdk.utils.ResourceUtils;

/**
 * Activity 基类：onCreate 中依次调用 getExtraParams、loadViewLayout、findViewById()、setListener、processLogic
 */
public abstract class PayBaseActivity extends Activity implements View.OnClickListener {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hooks so any of them can use mContext.
        mContext = this;
        getExtraParams();
        loadViewLayout();
        findViewById();
        setListener();
        // Unlike BaseLoginSuccessDialog, listeners are attached before processLogic runs, so
        // processLogic can rely on them being in place.
        processLogic();
    }

    /**
     * 按布局名设置内容视图
     */
    public void setContentView(String layoutName) {
        setContentView(ResourceUtils.getLayoutId(this, layoutName));
    }

    /**
     * 按 id 名查找控件
     */
    public <T extends View> T findViewById(String idName) {
        return findViewById(ResourceUtils.getId(this, idName));
    }

    protected abstract void getExtraParams();

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();
}
