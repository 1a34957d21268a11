/*
 * Two outcomes for an exit request, neither carrying any data.
 */
package com.zendeno.feiyousdk.callback;

/**
 * 退出游戏回调
 */

public interface ExitCallback {

    void onSuccess();

    void onFailure();
}
