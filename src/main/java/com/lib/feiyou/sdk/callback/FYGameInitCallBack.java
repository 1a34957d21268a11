/*
 * Signals that initGameActivity finished; this interface offers no failure path at all.
 */
package com.lib.feiyou.sdk.callback;

public interface FYGameInitCallBack {

    void onSuccess();
}
