/*
 * Base splash screen: onCreate shows the fy_splash layout, lets the subclass run onSplashBefore,
 * then starts the permission flow whose callback triggers onSplashFinish. System permission
 * results arrive in onRequestPermissionsResult and are forwarded to FYPermissionUtil along with
 * this activity.
 */
package com.lib.master;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lib.feiyou.sdk.callback.FYPermissionCallBack;
import com.lib.feiyou.sdk.utils.FYPermissionUtil;
import com.zendeno.feiyousdk.utils.ResourceUtils;

/**
 * 闪屏页：显示闪屏布局，申请权限，权限处理完后回调一次 onSplashFinish
 */
public abstract class ZendenoSplashActivity extends Activity {

    // onSplashFinish runs once, even if a late permission result calls back again
    private boolean splashFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "fy_splash"));
        // Runs before any permission is requested, so subclass setup here happens even while the
        // player is still answering the prompts.
        onSplashBefore(this, savedInstanceState);
        FYPermissionUtil.initPermission(this, new FYPermissionCallBack() {
            @Override
            public void onPermission() {
                if (!splashFinished) {
                    splashFinished = true;
                    onSplashFinish();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first so Activity's own handling stays in place; every result is then handed
        // to FYPermissionUtil unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FYPermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public abstract void onSplashBefore(Context context, Bundle bundle);

    public abstract void onSplashFinish();
}
