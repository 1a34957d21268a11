/*
 * Looks up a resource id by name and type within the given package, using the context's Resources.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;

/**
 * 根据资源名与类型获取资源id
 */

public class RToolClass {

    /**
     * @param name        资源名
     * @param type        资源类型(layout, id, drawable ...)
     * @param packageName 资源所在包名
     */
    public static int getIdByName(String name, String type, String packageName, Context context) {
        // Returns 0 when no resource matches. packageName picks whose resources to search, and it
        // can differ from the context's own package.
        return context.getResources().getIdentifier(name, type, packageName);
    }
}
