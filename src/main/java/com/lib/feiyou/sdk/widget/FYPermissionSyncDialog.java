/*
 * A title-less dialog pinned to the top of the screen; its layout and its two text views are
 * looked up by resource name at runtime, and getIdentifier gives 0 for a missing name.
 */
package com.lib.feiyou.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * 申请权限时盖在系统权限弹窗上方的说明框。
 * 传入的文字第一行是标题，其余是说明。
 */
public class FYPermissionSyncDialog extends Dialog {

    public FYPermissionSyncDialog(Activity activity, String text) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String packageName = activity.getPackageName();
        setContentView(activity.getResources().getIdentifier("fy_permission_aync_dialog", "layout", packageName));
        // The text needs at least one newline. "Storage\nFor saves" gives the title "Storage" and
        // the content "For saves", and any later newlines stay in the content.
        String[] lines = text.split("\n", 2);
        TextView title = findViewById(activity.getResources().getIdentifier("tv_guide_permission", "id", packageName));
        TextView content = findViewById(activity.getResources().getIdentifier("tv_guide_content", "id", packageName));
        title.setText(lines[0]);
        content.setText(lines[1]);
        //系统权限弹窗在屏幕中间，说明放在顶部
        getWindow().setGravity(Gravity.TOP);
    }
}
