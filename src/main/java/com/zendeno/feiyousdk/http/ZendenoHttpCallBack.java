package com.zendeno.feiyousdk.http;

/**
 * 网络请求回调
 */

public interface ZendenoHttpCallBack {

    /**
     * 请求成功, response为服务器返回的数据
     */
    void onResponse(String response);

    /**
     * 请求失败或取消
     */
    void onCancel();
}
