/*
 * Marks a dialog method as the click handler for the named views; DialogKnife.inject wires it up.
 */
package com.zendeno.feiyousdk.utils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件 id 名，点击这些控件时调用该方法（方法参数为被点击的 View）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Click {
    /**
     * Each name is resolved as an "id" resource in the app package. If a name matches no view in
     * the dialog, inject fails with a NullPointerException.
     */
    String[] value();
}
