/*
 * Reports payment success or failure with no order data attached.
 */
package com.zendeno.feiyousdk.callback;

/**
 * 支付回调
 */

public interface PayCallback {

    void onSuccess();

    void onFailure();
}
