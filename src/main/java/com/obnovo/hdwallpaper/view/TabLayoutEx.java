/*
 * Extends TabLayout so each tab shows an inflated TextView as its custom view, and keeps the text
 * and color of those views in step with the tabs. setupWithViewPager first lets the base class
 * build the tabs from the pager, then inflates one text view per tab. setTabTextColors passes the
 * new colors to the base class, then copies them onto the existing custom views. Restoring state
 * also writes the current layout direction into the restored scroll state through reflection.
 */
package com.obnovo.hdwallpaper.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnovo.hdwallpaper.R;

import java.lang.reflect.Field;

/**
 * Partially workaround/fix some of the TabLayout bugs
 *
 */
public final class TabLayoutEx extends TabLayout {
    /**
     * Reflective handle to the isLayoutRtl field, looked up on the first restore and reused after
     * that.
     */
    private Field rtlField;

    public TabLayoutEx(Context context) {
        super(context);
    }

    public TabLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //  Give every tab a custom text view using the tab text color
    private void inflateTabViews() {
        final int tabCount = getTabCount();
        for (int i = 0; i < tabCount; i++) {
            final Tab tab = getTabAt(i);
            // Inflated without a parent view; setCustomView then hands the view to the tab.
            final TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_tab_text, null, false);
            textView.setText(tab.getText());
            textView.setTextColor(getTabTextColors());
            tab.setCustomView(textView);
        }
    }

    //  Reapply text and tab text color to the custom tab views
    private void updateTabTextColors() {
        final int tabCount = getTabCount();
        for (int i = 0; i < tabCount; i++) {
            final Tab tab = getTabAt(i);
            // Tabs without a custom view are skipped, so this does nothing before inflateTabViews
            // has run.
            final View view = tab.getCustomView();
            if (view != null) {
                final TextView textView = (TextView) view;
                textView.setText(tab.getText());
                textView.setTextColor(getTabTextColors());
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        //  Write the current layout direction into the field named isLayoutRtl
        //  of the restored scroll state through reflection
        try {
            if (rtlField == null) {
                Class<?> clazz = Class.forName("android.widget.HorizontalScrollView$SavedState");
                rtlField = clazz.getDeclaredField("isLayoutRtl");
            }
            // Any exception is swallowed, such as a missing class or field or a state of another
            // type, so restoring never fails here.
            rtlField.setBoolean(state, ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setTabTextColors(ColorStateList textColor) {
        super.setTabTextColors(textColor);
        updateTabTextColors();
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        // Must follow the super call, which builds the tabs from the pager; before it there are no
        // tabs to give text views to.
        inflateTabViews();
    }
}
