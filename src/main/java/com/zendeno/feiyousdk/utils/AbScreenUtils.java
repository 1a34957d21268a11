/*
 * Converts a dp value to whole pixels by handing it to DensityUtil.dpToPx, so both classes round
 * the same way.
 */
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
        return DensityUtil.dpToPx(context, dp);
    }
}
