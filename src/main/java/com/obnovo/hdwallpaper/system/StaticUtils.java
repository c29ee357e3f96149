/*
 * Sets the text of a TextView found by id under a parent view, optionally hiding the view when the
 * text is empty.
 */
package com.obnovo.hdwallpaper.system;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public final class StaticUtils
{
    
    public static void setViewText(View parentView, int id, CharSequence text) {
        setViewTextHideEmpty(parentView, id, text, false);
    }
    
    public static void setViewTextHideEmpty(View parentView, int id, CharSequence text, boolean hideEmpty) {
        TextView textView = parentView.findViewById(id);
        
        // The literal "@null" counts as empty, and the hidden view's text is also cleared.
        if (hideEmpty && (TextUtils.isEmpty(text) || text.equals("@null"))) {
            textView.setVisibility(View.GONE);
            textView.setText(null);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
    
}
