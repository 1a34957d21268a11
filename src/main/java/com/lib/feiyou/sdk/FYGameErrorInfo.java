/*
 * Carries a failure's code and message to FYGameCallBack.onFailed; the constructor fixes both, as
 * there are no setters.
 */
package com.lib.feiyou.sdk;

/**
 * 回调失败时的错误码和错误信息。
 */
public class FYGameErrorInfo {

    private int errorCode;
    private String errorMsg;

    public FYGameErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
