/*
 * Binds the popup dialog's image and its close and don't-show TextViews into the fragment, and
 * routes each view's clicks to onClickLink, onClose and onClickDontShow. Every lookup is required,
 * so a layout missing any of the three ids fails in the constructor. Each listener is a
 * DebouncingOnClickListener, which ignores further clicks until the next frame. unbind clears the
 * fields, listeners and target and can run once; a second call throws.
 */
package com.obnovo.hdwallpaper.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class PopupDialogFragment_ViewBinding implements Unbinder {
    private PopupDialogFragment target;

    private View imageLinkView;
    private View closeView;
    private View dontShowView;

    public PopupDialogFragment_ViewBinding(final PopupDialogFragment target, View source) {
        this.target = target;
        View view = source;
        view = Utils.findRequiredView(view, R.id.image, "field 'm_imageView' and method 'onClickLink'");
        target.m_imageView = Utils.castView(view, R.id.image, "field 'm_imageView'", ImageView.class);
        imageLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickLink();
            }
        });
        // Later lookups start from source, not view, which by now is the image.
        view = Utils.findRequiredView(source, R.id.close, "field 'm_closeBtn' and method 'onClose'");
        target.m_closeBtn = Utils.castView(view, R.id.close, "field 'm_closeBtn'", TextView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.dont_show, "field 'm_dontShowBtn' and method 'onClickDontShow'");
        target.m_dontShowBtn = Utils.castView(view, R.id.dont_show, "field 'm_dontShowBtn'", TextView.class);
        dontShowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDontShow();
            }
        });
    }

    @Override
    public void unbind() {
        PopupDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any repeat call hit the check above.
        this.target = null;
        target.m_imageView = null;
        target.m_closeBtn = null;
        target.m_dontShowBtn = null;
        // Removing the listeners stops the views holding the anonymous handlers, and with them the
        // fragment.
        imageLinkView.setOnClickListener(null);
        imageLinkView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        dontShowView.setOnClickListener(null);
        dontShowView = null;
	}
}
