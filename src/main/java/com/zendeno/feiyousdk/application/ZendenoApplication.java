/*
 * Initializes GDTSDKUtil with the channel from CommonUtil.getChannel, then FYMasterSdk with a new
 * FYGameConfig, when the process starts and before any activity runs.
 */
package com.zendeno.feiyousdk.application;

import android.app.Application;

import com.lib.feiyou.sdk.FYGameConfig;
import com.lib.master.FYMasterSdk;
import com.zendeno.feiyousdk.utils.CommonUtil;
import com.zendeno.feiyousdk.utils.GDTSDKUtil;

public class ZendenoApplication extends Application {
    public static String channel;
    @Override
    public void onCreate() {
        super.onCreate();
        // 在application中初始化广点通
        GDTSDKUtil.getInstance().init(this, CommonUtil.getChannel(this));
        // 游戏竖屏运行（见 AndroidManifest）
        FYMasterSdk.getInstance().initApplication(this, new FYGameConfig());

    }
}
