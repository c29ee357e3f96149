package com.obnovo.commons.utils;

import android.view.View;
import android.widget.TextView;

/**
 * Sets and reads the text of text views.
 */
public final class TextViewUtils {
    private TextViewUtils() {
    }

    public static void setText(TextView view, CharSequence text) {
        view.setText(text);
    }

    public static void setText(TextView view, int resId) {
        view.setText(resId);
    }

    /**
     * The string resource formatted with the given arguments.
     */
    public static void setFormattedText(TextView view, int resId, Object... args) {
        view.setText(view.getContext().getString(resId, args));
    }

    /**
     * Sets the text of the TextView with the given id inside parent.
     */
    public static void setChildText(View parent, int id, CharSequence text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    /**
     * The text of the TextView with the given id inside parent.
     */
    public static CharSequence getText(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }
}
