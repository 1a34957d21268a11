/*
 * Lets FYGameBaseSDK.quit tell the game whether the player confirmed or backed out.
 */
package com.lib.feiyou.sdk.callback;

public interface FYGameQuitCallBack {

    //确认退出
    void quit();

    //取消退出
    void cancel();
}
