/*
 * Wires the intro guide dialog's agree Button and close ImageButton into the fragment's fields and
 * routes their clicks to onPositive and onClose. The constructor does all the binding against one
 * inflated view. unbind undoes it and may run only once, since it nulls target and a second call
 * throws IllegalStateException.
 */
package com.obnovo.hdwallpaper.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class IntroGuideDialogFragment_ViewBinding implements Unbinder {
    private IntroGuideDialogFragment target;

    private View agreeButtonView;
    private View closeButtonView;

    public IntroGuideDialogFragment_ViewBinding(final IntroGuideDialogFragment target, View source) {
        this.target = target;
        View view = source;
        // Throws if the layout lacks this id; the description string only names the field and
        // method in that error.
        view = Utils.findRequiredView(view, R.id.agree, "field 'm_agreeBtn' and method 'onPositive'");
        target.m_agreeBtn = Utils.castView(view, R.id.agree, "field 'm_agreeBtn'", Button.class);
        agreeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPositive();
            }
        });
        // Searches source again because view now holds the agree button.
        view = Utils.findRequiredView(source, R.id.close, "field 'm_closeBtn' and method 'onClose'");
        target.m_closeBtn = Utils.castView(view, R.id.close, "field 'm_closeBtn'", ImageButton.class);
        closeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
    }

    @Override
    public void unbind() {
        IntroGuideDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.m_agreeBtn = null;
        target.m_closeBtn = null;
        // Clearing the listeners drops the anonymous classes that hold target.
        agreeButtonView.setOnClickListener(null);
        agreeButtonView = null;
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
	}
}
