package com.obnovo.commons.utils;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds a view's clicks to a method named on a target object. The method is looked up when the
 * view is clicked: a public method of that name taking the clicked View. A long-click method may
 * return a boolean; any other return counts as handled.
 */
public final class ListenerUtils {
    private ListenerUtils() {
    }

    public static void setOnClickListener(View view, final Object target, final String methodName) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoke(target, methodName, v);
            }
        });
    }

    /**
     * Binds the child with the given id inside view.
     */
    public static void setOnClickListener(View view, int id, Object target, String methodName) {
        setOnClickListener(view.findViewById(id), target, methodName);
    }

    public static void setOnLongClickListener(View view, final Object target, final String methodName) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Object handled = invoke(target, methodName, v);
                return !(handled instanceof Boolean) || (Boolean) handled;
            }
        });
    }

    private static Object invoke(Object target, String methodName, View view) {
        try {
            Method method = target.getClass().getMethod(methodName, View.class);
            // Anonymous and private classes need this even for their public methods.
            method.setAccessible(true);
            return method.invoke(target, view);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException("No public " + methodName + "(View) on " + target.getClass().getName(), e);
        }
    }
}
