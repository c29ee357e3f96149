/*
 * A bottom sheet dialog fragment that inflates a shared frame holding icon, title and container
 * views; subclasses supply the content for the container. onViewCreated builds that content
 * through createContentView, passes it to onContentViewCreated, and then attaches it if it has no
 * parent yet. Once the activity is created, the sheet's BottomSheetBehavior is found by walking up
 * from the root view and is given the subclass's hideable flag and peek height. The dialog window
 * is set to fullscreen each time it is shown.
 */
package com.obnovo.commons;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BottomSheetDialogFragmentEx extends BottomSheetDialogFragment {

    private ImageView icon;
    private TextView title;

    protected void setTitle(CharSequence title) {
        // Works only between onViewCreated and onDestroyView. Outside that span the title field is
        // null.
        this.title.setText(title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            // The behavior may sit on an ancestor rather than on this view, so the search climbs
            // upward.
            BottomSheetBehavior behavior = findBottomSheetBehavior(view);
            if (behavior != null) {
                behavior.setHideable(isHideable());

                // -1 means keep the behavior's own peek height. requestLayout makes a newly set
                // height take effect.
                if (getPeekHeight() != -1) {
                    behavior.setPeekHeight(getPeekHeight());
                    view.requestLayout();
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getActivity(), getTheme()) {
            @Override
            public void show() {
                super.show();
                // The flag is added after super.show(), so it is applied again on every show.
                if (getWindow() != null) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_sheet_ex, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment does not keep references into a destroyed view hierarchy.
        icon = null;
        title = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        icon = view.findViewById(R.id.icon);
        title = view.findViewById(R.id.title);

        ViewGroup container = view.findViewById(R.id.container);
        // The content is inflated against container so subclasses can use its layout params.
        // Attaching it is left to the parent check below.
        View contentView = createContentView(getActivity().getLayoutInflater(), container, savedInstanceState);
        onContentViewCreated(contentView, savedInstanceState);
        // A subclass may have attached the view already, for example by inflating with
        // attachToRoot true. Adding a view that already has a parent would throw.
        if (contentView.getParent() == null) {
            container.addView(contentView);
        }
    }

    // Walks up the view hierarchy until a view with a BottomSheetBehavior is found
    private BottomSheetBehavior findBottomSheetBehavior(View v) {
        BottomSheetBehavior behavior = null;
        while (v != null) {
            try {
                // from throws when the view's layout params are not CoordinatorLayout params or
                // carry no BottomSheetBehavior. The catch then moves on to the parent.
                behavior = BottomSheetBehavior.from(v);
                break;
            } catch (Exception e) {
                // A null parent ends the loop with behavior still null, and the caller skips
                // configuration.
                v = (View) v.getParent();
            }
        }

        return behavior;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void onContentViewCreated(View view, Bundle savedInstanceState);

    /**
     * The -1 sentinel leaves the peek height untouched. Subclasses return a pixel value to
     * override it.
     */
    protected int getPeekHeight() {
        return -1;
    }

    protected boolean isHideable() {
        return true;
    }
}
