/*
 * Connects CollectionEditDialogFragment to its inflated layout. The constructor stores the image
 * and input views in the fragment's fields and attaches debounced click listeners, sending close
 * and container taps to onClose and done taps to onClickDone. The fragment creates it through
 * ButterKnife.bind in onViewCreated, and unbind, called from onDestroyView, clears those fields
 * and listeners.
 */
package com.obnovo.hdwallpaper.collection;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class CollectionEditDialogFragment_ViewBinding implements Unbinder {
    private CollectionEditDialogFragment target;

    private View closeView;

    private View containerView;

    private View doneView;

    /**
     * Each lookup throws if the id is missing from the layout, with a message that names the field
     * or method needing it.
     */
    public CollectionEditDialogFragment_ViewBinding(final CollectionEditDialogFragment target, View source) {
        this.target = target;

        target.m_imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'm_imageView'", ImageView.class);
        target.m_editTitle = Utils.findRequiredViewAsType(source, R.id.input, "field 'm_editTitle'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.close, "method 'onClose'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
        // The container is the area around the dialog content, so tapping outside closes the
        // dialog the same way as the close button.
        view = Utils.findRequiredView(source, R.id.container, "method 'onClose'");
        containerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.done, "method 'onClickDone'");
        doneView = view;
        // Debouncing filters rapid repeat taps, so a double tap on done does not start two save
        // requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDone();
            }
        });
    }

    @Override
    public void unbind() {
        CollectionEditDialogFragment target = this.target;
        // Clearing target first makes a second unbind fail immediately instead of touching views
        // that are already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_imageView = null;
        target.m_editTitle = null;

        // Removing the listeners drops their references to the fragment, so the released views
        // cannot call back into it.
        closeView.setOnClickListener(null);
        closeView = null;
        containerView.setOnClickListener(null);
        containerView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
