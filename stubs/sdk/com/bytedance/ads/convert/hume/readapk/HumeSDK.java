// Stand-in for the Toutiao HumeSDK that reads a channel written into the APK. This build's
// APK carries no channel, so the answer is empty.
package com.bytedance.ads.convert.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
