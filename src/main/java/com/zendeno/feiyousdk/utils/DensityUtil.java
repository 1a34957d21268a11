/*
 * Turns dp into pixels using the display density of the given context.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;

/**
 * 密度转换
 */

public class DensityUtil {

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dp * density + 0.5f);
    }
}
