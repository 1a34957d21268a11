/*
 * Generic result callback: login delivers user info, pay a Bundle, logout a String.
 */
package com.lib.feiyou.sdk.callback;

import com.lib.feiyou.sdk.FYGameErrorInfo;

public interface FYGameCallBack<T> {

    void onSuccess(T t);

    void onFailed(FYGameErrorInfo errorInfo);
}
