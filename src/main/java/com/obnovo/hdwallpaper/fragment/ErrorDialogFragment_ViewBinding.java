/*
 * Binds the error dialog's views into the fragment's fields and sends clicks on the retry button
 * and report text to the fragment's onClickRetry and onClickReport. The constructor takes the
 * inflated root view and fills every field. unbind undoes this and may run only once. The two
 * clickable views are kept here so their listeners can later be detached.
 */
package com.obnovo.hdwallpaper.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class ErrorDialogFragment_ViewBinding implements Unbinder {
    private ErrorDialogFragment target;

    /**
     * Kept only so unbind can remove the click listeners from these two views after the fragment's
     * fields are nulled.
     */
    private View retryButtonView;
    private View reportTextView;

    public ErrorDialogFragment_ViewBinding(final ErrorDialogFragment target, View source) {
        this.target = target;

        View view;

        // Throws if the id is missing from source; the description names both the field and the
        // method for that error message.
        view = Utils.findRequiredView(source, R.id.retry_button, "field 'm_retryButton' and method 'onClickRetry'");
        target.m_retryButton = Utils.castView(view, R.id.retry_button, "field 'm_retryButton'", Button.class);
        retryButtonView = view;
        // Debounced, so a quick double tap does not run onClickRetry twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickRetry();
            }
        });

        view = Utils.findRequiredView(source, R.id.report_text, "field 'm_reportText' and method 'onClickReport'");
        target.m_reportText = Utils.castView(view, R.id.report_text, "field 'm_reportText'", TextView.class);
        reportTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickReport();
            }
        });

        target.m_errorIcon = Utils.findRequiredViewAsType(source, R.id.error_icon, "field 'm_errorIcon'", ImageView.class);
        target.m_errorTitle = Utils.findRequiredViewAsType(source, R.id.error_title, "field 'm_errorTitle'", TextView.class);
        target.m_errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'm_errorText'", TextView.class);
    }

    @Override
    public void unbind() {
        ErrorDialogFragment target = this.target;
        // Clearing target marks the binding as spent, so a second unbind call fails here instead
        // of nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_retryButton = null;
        target.m_reportText = null;
        target.m_errorIcon = null;
        target.m_errorTitle = null;
        target.m_errorText = null;

        // Removes the anonymous listeners, which capture target, so the views no longer reach the
        // fragment.
        retryButtonView.setOnClickListener(null);
        retryButtonView = null;
        reportTextView.setOnClickListener(null);
        reportTextView = null;
    }
}
