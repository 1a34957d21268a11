package com.zendeno.feiyousdk.utils;

import android.content.Context;

/**
 * 屏幕尺寸转换
 */

public class AbScreenUtils {

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
