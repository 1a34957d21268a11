/*
 * Passed to FYPermissionUtil.initPermission; ZendenoSplashActivity guards it so its finish runs
 * once.
 */
package com.lib.feiyou.sdk.callback;

public interface FYPermissionCallBack {

    //权限申请结束
    void onPermission();
}
