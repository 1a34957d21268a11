/*
 * Callback for ad calls with two outcomes, onSuccess or onFailure, neither carrying data.
 */
package com.zendeno.feiyousdk.callback;

/**
 * 广告接口
 */

public interface AdApiCallback {

    void onSuccess();

    void onFailure();
}
