/*
 * Binds the splash layout's image, name and dim views into the fragment and sends clicks on the
 * name, title and next views to its single onClick handler. unbind() clears the three fields, then
 * detaches the three click listeners through the views saved for that purpose.
 */
package com.obnovo.hdwallpaper.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class SplashFragment_ViewBinding implements Unbinder {
    private SplashFragment target;

    private View nameClickView;
    private View titleClickView;
    private View nextClickView;

    public SplashFragment_ViewBinding(final SplashFragment target, View source) {
        this.target = target;

        target.m_image = Utils.findRequiredViewAsType(source, R.id.image, "field 'm_image'", ImageView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.name, "field 'm_name' and method 'onClick'");
        target.m_name = Utils.castView(view, R.id.name, "field 'm_name'", TextView.class);
        nameClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three listeners call the same onClick with the clicked view, so the handler
                // has to tell them apart from that view, such as by its id.
                target.onClick(p0);
            }
        });
        target.m_dim = Utils.findRequiredView(source, R.id.dim_view, "field 'm_dim'");
        // The title view is bound only for its click and gets no field in the fragment, so
        // unbind() has only its listener to undo.
        view = Utils.findRequiredView(source, R.id.title, "method 'onClick'");
        titleClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.next, "method 'onClick'");
        nextClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SplashFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_image = null;
        target.m_name = null;
        target.m_dim = null;

        nameClickView.setOnClickListener(null);
        nameClickView = null;
        titleClickView.setOnClickListener(null);
        titleClickView = null;
        nextClickView.setOnClickListener(null);
        nextClickView = null;
    }
}
