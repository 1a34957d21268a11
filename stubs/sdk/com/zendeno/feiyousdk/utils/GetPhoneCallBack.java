// Stand-in for the one-key login SDK's prefetch callback: the answer to
// OneKeyUtil.getPhoneInfo (1022 when one-key login can go ahead).
package com.zendeno.feiyousdk.utils;

public interface GetPhoneCallBack {
    void GetPhoneCallBack(int code, String result);
}
