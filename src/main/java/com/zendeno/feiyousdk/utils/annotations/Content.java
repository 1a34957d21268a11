/*
 * Names the layout that DialogKnife.inject sets as a Dialog subclass's content.
 */
package com.zendeno.feiyousdk.utils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Dialog 的布局名（res/layout 下的文件名），由 DialogKnife.inject 设置为内容视图
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Content {
    /**
     * A file name under res/layout, without extension, looked up by ResourceUtils.getLayoutId.
     */
    String value();
}
