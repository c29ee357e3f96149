package com.obnovo.commons.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Builds toasts from a resource or a text, formatted with the given arguments when there are any.
 * Error, info, warning and success toasts show their text on a background of their own colour;
 * plain text toasts look like the system's. The caller shows the toast.
 */
public final class ToastUtils {
    private static final int COLOR_ERROR = 0xFFC62828;
    private static final int COLOR_INFO = 0xFF1565C0;
    private static final int COLOR_WARNING = 0xFFEF6C00;
    private static final int COLOR_SUCCESS = 0xFF2E7D32;

    private ToastUtils() {
    }

    public static Toast makeText(Context context, int duration, int resId, Object... args) {
        return make(context, duration, 0, context.getText(resId), args);
    }

    public static Toast makeText(Context context, int duration, CharSequence text, Object... args) {
        return make(context, duration, 0, text, args);
    }

    public static Toast makeError(Context context, int duration, int resId, Object... args) {
        return make(context, duration, COLOR_ERROR, context.getText(resId), args);
    }

    public static Toast makeError(Context context, int duration, CharSequence text, Object... args) {
        return make(context, duration, COLOR_ERROR, text, args);
    }

    public static Toast makeInfo(Context context, int duration, int resId, Object... args) {
        return make(context, duration, COLOR_INFO, context.getText(resId), args);
    }

    public static Toast makeInfo(Context context, int duration, CharSequence text, Object... args) {
        return make(context, duration, COLOR_INFO, text, args);
    }

    public static Toast makeWarning(Context context, int duration, int resId, Object... args) {
        return make(context, duration, COLOR_WARNING, context.getText(resId), args);
    }

    public static Toast makeWarning(Context context, int duration, CharSequence text, Object... args) {
        return make(context, duration, COLOR_WARNING, text, args);
    }

    public static Toast makeSuccess(Context context, int duration, int resId, Object... args) {
        return make(context, duration, COLOR_SUCCESS, context.getText(resId), args);
    }

    /**
     * A color of 0 keeps the system's look. The text is formatted only when arguments are given, so
     * a lone "%" in a plain message stays as it is.
     */
    private static Toast make(Context context, int duration, int color, CharSequence text, Object... args) {
        if (args != null && args.length > 0) {
            text = String.format(text.toString(), args);
        }
        Toast toast = Toast.makeText(context, text, duration);
        if (color != 0) {
            TextView view = new TextView(context);
            int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setBackgroundColor(color);
            view.setTextColor(Color.WHITE);
            view.setText(text);
            toast.setView(view);
        }
        return toast;
    }
}
