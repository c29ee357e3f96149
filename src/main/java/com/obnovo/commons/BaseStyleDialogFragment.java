/*
 * A dialog fragment base whose layout, theme, toolbar title, navigation icon and toolbar
 * background come from its arguments Bundle. When a value is absent it falls back to a subclass
 * default. BaseBuilder collects these values, and buildArguments stores them under the same keys
 * the getters read. onCreateView inflates the chosen layout. onViewCreated then looks for a view
 * with id toolbar and, if there is one, configures it through setupToolbar: the navigation button
 * dismisses the dialog and menu clicks go to onMenuItemClick. Every getter calls getArguments, so
 * the fragment needs arguments before it is shown.
 */
package com.obnovo.commons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obnovo.commons.utils.ViewUtils;

import java.util.Locale;

public abstract class BaseStyleDialogFragment extends DialogFragment implements Toolbar.OnMenuItemClickListener {

    private Toolbar toolbar;

    /**
     * Called only when the inflated layout contains a toolbar.
     */
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(getNavigationIcon());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        toolbar.setTitle(getTitle());
        toolbar.setOnMenuItemClickListener(this);

        // Without a KEY_TOOLBAR_BACKGROUND resource, the toolbar keeps the background its layout
        // gives it.
        Drawable background = getToolbarBackground();
        if (background != null) {
            ViewUtils.setBackground(toolbar, background);
        }
    }

    protected int getDefaultTheme() {
        return R.style.Theme_AppCompat_Light_NoActionBar;
    }

    protected abstract int getLayoutResId();

    protected String getTitle() {
        // A missing or empty title becomes null, so the toolbar gets no title text.
        String title = getArguments().getString("KEY_TITLE");
        return !TextUtils.isEmpty(title)
                ? title
                : null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    protected Drawable getToolbarBackground() {
        Drawable drawable = null;
        // 0 is both the Bundle default and the value of a builder field that was never set, and it
        // means no custom background.
        int resId = getArguments().getInt("KEY_TOOLBAR_BACKGROUND", 0);
        if (resId != 0) {
            drawable = ResourcesCompat.getDrawable(getResources(), resId, null);
        }
        return drawable;
    }

    protected Drawable getNavigationIcon() {
        Drawable drawable;
        int resId = getArguments().getInt("KEY_TOOLBAR_NAVIGATIONICON", 0);
        if (resId != 0) {
            drawable = ResourcesCompat.getDrawable(getResources(), resId, null);
        } else {
            // Falls back to the white back arrow when no icon resource was supplied.
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_white, null);
        }

        return drawable;
    }

    @Override
    public int getTheme() {
        // A theme of 0, as stored by a builder whose setTheme was never called, selects
        // getDefaultTheme.
        int theme = getArguments().getInt("KEY_THEME", 0);
        return theme != 0
                ? theme
                : getDefaultTheme();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument layout takes priority. For example, KEY_LAYOUT 0 falls through to the
        // subclass's getLayoutResId.
        int layout = getArguments().getInt("KEY_LAYOUT", 0);
        if (layout == 0) {
            layout = getLayoutResId();
        }
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Null when the layout has no view with id toolbar, and getToolbar then returns null as
        // well.
        toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            setupToolbar(toolbar);
        }
    }

    /**
     * A self-typed builder, so subclass builders keep their own type through chained setters. Int
     * fields left unset stay 0, which the fragment reads as "use the default".
     */
    public static class BaseBuilder<T extends BaseBuilder> {
        protected int layout;
        protected int theme;
        protected int navigationIcon;
        protected int toolbarBackground;
        protected String title;

        /**
         * The key strings here must match the ones the fragment getters read, or values are
         * silently lost.
         */
        protected Bundle buildArguments() {
            Bundle args = new Bundle();
            args.putInt("KEY_THEME", theme);
            args.putInt("KEY_LAYOUT", layout);
            args.putInt("KEY_TOOLBAR_BACKGROUND", toolbarBackground);
            args.putInt("KEY_TOOLBAR_NAVIGATIONICON", navigationIcon);
            args.putString("KEY_TITLE", title);
            return args;
        }

        public T setLayout(int layoutResId) {
            this.layout = layoutResId;
            // An unchecked cast that is correct only when T is the concrete builder's own class.
            return (T) this;
        }

        public T setTheme(int theme) {
            this.theme = theme;
            return (T) this;
        }

        public T setNavigationIcon(int navigationIcon) {
            this.navigationIcon = navigationIcon;
            return (T) this;
        }

        public T setTitle(String format, Object... args) {
            // Locale.US keeps number formatting fixed whatever the device locale is. For example,
            // "%.1f" with 2.5 always gives "2.5".
            this.title = String.format(Locale.US, format, args);
            return (T) this;
        }

        public T setTitleRes(Context context, int resId, Object... args) {
            // Unlike setTitle, this formats with the device locale.
            this.title = context.getResources().getString(resId, args);
            return (T) this;
        }
    }
}
