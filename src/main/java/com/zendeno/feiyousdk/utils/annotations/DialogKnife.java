/*
 * Uses reflection to set up a Dialog subclass from its annotations: the class's @Content layout
 * becomes the content view, @ViewField fields get their views, and @Click methods become click
 * listeners. Call inject on a dialog once, usually in its constructor. The layout must be set
 * before the other two steps, which both call findViewById on it.
 */
package com.zendeno.feiyousdk.utils.annotations;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zendeno.feiyousdk.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 按注解为 Dialog 设置布局、查找控件、绑定点击事件
 */
public class DialogKnife {

    /**
     * Only members declared directly on the dialog's own class are scanned, so annotated fields or
     * methods in a superclass are ignored.
     */
    public static void inject(final Dialog dialog) {
        Class<?> clazz = dialog.getClass();
        Context context = dialog.getContext();

        // 布局
        Content content = clazz.getAnnotation(Content.class);
        // Without @Content, the dialog must already have its content view, or every later lookup
        // finds nothing.
        if (content != null) {
            dialog.setContentView(ResourceUtils.getLayoutId(context, content.value()));
        }

        // 控件
        for (Field field : clazz.getDeclaredFields()) {
            // Runs over private fields as well as others, because setAccessible is called before
            // assigning.
            ViewField viewField = field.getAnnotation(ViewField.class);
            if (viewField != null) {
                field.setAccessible(true);
                try {
                    // If the id name matches no view, the field is set to null instead of failing
                    // here.
                    field.set(dialog, dialog.findViewById(ResourceUtils.getId(context, viewField.value())));
                } catch (IllegalAccessException e) {
                    // Access failures are rethrown unchecked, so inject itself declares no checked
                    // exceptions.
                    throw new RuntimeException(e);
                }
            }
        }

        // 点击事件
        for (final Method method : clazz.getDeclaredMethods()) {
            // The method is called with exactly one View argument. A different signature only
            // fails when the click happens, with an IllegalArgumentException from invoke.
            Click click = method.getAnnotation(Click.class);
            if (click != null) {
                method.setAccessible(true);
                // One listener is shared by every view named in the annotation, and the clicked
                // view is passed through so the method can tell them apart.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            method.invoke(dialog, view);
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            // An exception thrown by the handler arrives wrapped in
                            // InvocationTargetException and is rethrown on the UI thread as a
                            // RuntimeException.
                            throw new RuntimeException(e);
                        }
                    }
                };
                for (String idName : click.value()) {
                    // A missing view makes findViewById return null, so this call throws and stops
                    // the rest of the wiring.
                    dialog.findViewById(ResourceUtils.getId(context, idName)).setOnClickListener(listener);
                }
            }
        }
    }
}
