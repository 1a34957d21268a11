// Stand-in for the one-key login SDK's init callback: the answer to OneKeyUtil.init.
package com.zendeno.feiyousdk.utils;

public interface OneKeyInitCallBack {
    void onInit(int code, String result);
}
