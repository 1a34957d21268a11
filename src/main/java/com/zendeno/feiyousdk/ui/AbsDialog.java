/*
 * Base dialog that, in onCreate, makes its window untitled, fullscreen, non-cancelable and
 * transparent. It then sizes the window from the screen orientation and size, centers it, and
 * calls the subclass's initViews. In portrait the width comes from screen-width buckets and the
 * height is width times mScale. In landscape the height comes from screen-height buckets,
 * optionally scaled by mPro, and the width is height divided by mScale. The constructors and
 * setScale only store these ratios, so they must be set before onCreate runs.
 */
package com.zendeno.feiyousdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zendeno.feiyousdk.utils.CommonUtil;
import com.zendeno.feiyousdk.utils.ResourceUtils;
import com.zendeno.feiyousdk.utils.annotations.DialogKnife;
import com.lib.feiyou.sdk.utils.LogUtil;

/**
 * 描述：自定义Dialog
 */
public abstract class AbsDialog extends Dialog {
    /**
     * Landscape height factor; 0 keeps the default factor of 0.75, or 267/360 on small screens.
     */
    private float mPro;

    /**
     * Shape ratio: portrait height = width × mScale, landscape width = height / mScale.
     */
    private float mScale;

    private boolean mMatchParent;

    private int mHeight;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public AbsDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public AbsDialog(Context context, float scale) {
        super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
        this.mScale = scale;
    }

    public AbsDialog(Context context, float scale, float pro) {
        super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
        this.mScale = scale;
        mPro = pro;
        LogUtil.d("mScale = " + mScale);
        LogUtil.d("mPro = " + mPro);
    }

    public AbsDialog(Context context, float scale, int height) {
        super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
        this.mScale = scale;
        this.mHeight = height;
    }

    /**
     * Takes effect only if called before onCreate, because the window is sized there once.
     */
    public void setScale(float scale, float pro) {
        this.mScale = scale;
        this.mPro = pro;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are requested before super.onCreate, ahead of any content
        // being attached to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        DialogKnife.inject(this);
        // The back key cannot close the dialog, and touches outside are also ignored below, so
        // only code can dismiss it.
        setCancelable(false);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // When true, the window takes the full width and height metrics and the ratio fields are
        // not used.
        if (mMatchParent) {
            params.width = (int) CommonUtil.getWidthMetrics(getContext());
            params.height = (int) CommonUtil.getHeightMetrics(getContext());
        } else {
            int orientation = CommonUtil.getScreenDirection(getContext());

            float max_width = getContext().getResources().getDimension(ResourceUtils.getDimenId(getContext(), "dp_420"));
            float min_width = getContext().getResources().getDimension(ResourceUtils.getDimenId(getContext(), "dp_380"));

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                int width = CommonUtil.getScreenWidth(getContext());
                Log.e("dddd", "screenWidth:" + width);
                // Example: a 1080 px wide portrait screen falls in the first bucket, so if
                // max_width is 840 px the width is 714 px and, with mScale 1.2, the height is 856
                // px.
                if (width >= 720) {
                    //以宽为标准进行计算
                    params.width = (int) ((max_width) * 0.85);
                } else if (width >= 480) {
                    params.width = (int) ((min_width) * 0.85);
                } else {
                    // Below 480 px the dimension resources are not used and the width is 90% of
                    // the width metric.
                    params.width = (int) ((CommonUtil.getWidthMetrics(getContext())) * 9 / 10);
                }
                params.height = (int) (params.width * mScale);
            } else {
                int height = CommonUtil.getScreenHeight(getContext());
                Log.e("dddd", "screenHeight:" + height);
                int width = CommonUtil.getScreenWidth(getContext());
                Log.e("dddd", "screenWidth:" + width);
                if (height >= 720) {
                    // A non-zero mPro replaces the 0.75 factor; e.g. mPro 0.8 with max_width 840
                    // px gives a height of 672 px, and mScale 0.8 then gives a width of 840 px.
                    if (mPro != 0) {
                        params.height = (int) (mPro * max_width);
                    } else {
                        params.height = (int) (max_width * 0.75);
                    }
                } else if (height >= 480) {
                    if (mPro != 0) {
                        params.height = (int) (mPro * min_width);
                    } else {
                        params.height = (int) (min_width * 0.75);
                    }

                } else {
                    // Small landscape screens size from the height metric: 267/360 of it by
                    // default, or mPro times it when mPro is set.
                    params.height = (int) ((CommonUtil.getHeightMetrics(getContext()) * 267) / (360));
                    if (mPro != 0) {
                        params.height = (int) (CommonUtil.getHeightMetrics(getContext()) * mPro);
                    }
                }
                params.width = (int) (params.height / mScale);
            }
        }

        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
        // Called last, after the window attributes are applied, so subclasses build their views in
        // a window that is already sized.
        initViews();
    }

    protected abstract void initViews();

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


}
