package com.lib.feiyou.sdk.callback;

/**
 * 检查更新的回调；FYGameBaseSDK.onCheckUpdate 的参数类型。
 */
public interface FYGameUpdateCallback {
}
