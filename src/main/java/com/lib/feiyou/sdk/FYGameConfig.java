/*
 * One boolean, false until setLandscape(true); FYGameBaseSDK.initApplication keeps the instance as
 * masterConfig.
 */
package com.lib.feiyou.sdk;

/**
 * 游戏运行配置：目前只记录横竖屏，默认竖屏。
 */
public class FYGameConfig {

    private boolean landscape;

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }
}
