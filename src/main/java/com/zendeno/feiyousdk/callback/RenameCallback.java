/*
 * RealNameDialog passes the raw server JSON on success, nothing on failure.
 */
package com.zendeno.feiyousdk.callback;

/**
 * 实名认证回调
 */

public interface RenameCallback {

    void onSuccess(String data);

    void onFailure();
}
