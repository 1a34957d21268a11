/*
 * Failure carries only an int; RealNameDialog sends -1 when closed unverified.
 */
package com.zendeno.feiyousdk.callback;

/**
 * 登录回调
 */

public interface LoginCallback {

    /**
     * @param msg 登录成功后的用户信息(JSON字符串)
     */
    void onSuccess(String msg);

    void onFailure(int code);
}
