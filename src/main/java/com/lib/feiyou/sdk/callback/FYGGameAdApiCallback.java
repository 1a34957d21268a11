/*
 * Reports a rewarded ad's outcome from openRewardedAd, with no data either way.
 */
package com.lib.feiyou.sdk.callback;

public interface FYGGameAdApiCallback {

    void onSuccess();

    void onFailure();
}
