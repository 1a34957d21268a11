/*
 * Names the view that DialogKnife.inject looks up and assigns to the annotated field.
 */
package com.zendeno.feiyousdk.utils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件 id 名，由 DialogKnife.inject 查找控件并赋值给该字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewField {
    /**
     * An "id" resource name in the app package. If it is unknown, the field is left as null.
     */
    String value();
}
