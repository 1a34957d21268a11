/*
 * Resolves resource names to ids in the app's own package, by type, and builds FrameLayout and
 * RelativeLayout params. Because ids are looked up at runtime, layouts and views can be named in
 * strings, as DialogKnife and ProgressDialog do.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 根据资源名获取应用包内的资源id, 以及布局参数的创建
 */

public class ResourceUtils {

    /**
     * Like every lookup here, returns 0 if the name is not defined. Passing that 0 on, for example
     * as a dialog theme, does not fail at the lookup itself.
     */
    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getDimenId(Context context, String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        // A 0 from here given to setContentView makes inflation throw, so a layout name must match
        // a file in res/layout.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * Width and height are pixel sizes or the MATCH_PARENT / WRAP_CONTENT constants.
     */
    public static FrameLayout.LayoutParams createLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public static RelativeLayout.LayoutParams createRelativeLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }
}
