/*
 * Modal loading dialog: its constructor applies the "ZendenoDialog" style, inflates
 * "fy_dialog_progress" and finds its text view, all by resource name, and callers can then change
 * the text.
 */
package com.zendeno.feiyousdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zendeno.feiyousdk.utils.ResourceUtils;

/**
 * 网络请求时的加载提示框
 */
public class ProgressDialog extends Dialog {
    private TextView txtTitle;

    public ProgressDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
        setContentView(ResourceUtils.getLayoutId(context, "fy_dialog_progress"));
        txtTitle = findViewById(ResourceUtils.getId(context, "txt_progress_dialog"));
        // The back key and outside touches cannot dismiss it, so the code that shows it must also
        // dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setProgressDialogTitle(String title) {
        // Can be called before or after show(). It depends on the layout containing
        // "txt_progress_dialog", or txtTitle is null.
        txtTitle.setText(title);
    }
}
