/*
 * Wires a SimpleUploadFilterFragment to its inflated layout. The constructor looks up each
 * required view by id and casts it into the fragment's fields. It also attaches debounced click
 * listeners that forward to the fragment's onClickPreview, onClickCrop and onClickImageInfo
 * handlers. Views that carry listeners are kept in this object's own fields so unbind can detach
 * them later. The constructor must run before the fragment uses its views, and unbind may be
 * called once; after that the fragment's view fields are null again.
 */
package com.obnovo.hdwallpaper.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.view.CropView;

public class SimpleUploadFilterFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here marks the bindings as already
     * released.
     */
    private SimpleUploadFilterFragment fragment;
    /**
     * Kept only so unbind can remove the listener; the three fields below follow the same pattern.
     */
    private View previewClickView;
    private View photoErrorMsgClickView;
    private View cropClickView;
    private View imageInfoClickView;

    public SimpleUploadFilterFragment_ViewBinding(SimpleUploadFilterFragment fragment, View view) {
        this.fragment = fragment;
        // Throws with a message naming the field and method if the layout lacks this id, so a
        // missing view shows up at bind time rather than as a later null.
        View previewView = Utils.findRequiredView(view, R.id.preview,
                "field 'm_preview' and method 'onClickPreview'");
        fragment.m_preview = Utils.castView(previewView, R.id.preview, "field 'm_preview'", ImageView.class);
        previewClickView = previewView;
        // Debounced listener, so rapid repeated taps do not each reach the handler.
        previewView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClickPreview(clickedView);
            }
        });
        fragment.m_cropView = Utils.findRequiredViewAsType(view, R.id.crop, "field 'm_cropView'", CropView.class);
        fragment.m_progressImage = Utils.findRequiredViewAsType(view, R.id.progress_image, "field 'm_progressImage'", ProgressWheel.class);
        fragment.m_filterName = Utils.findRequiredViewAsType(view, R.id.text_filter_name, "field 'm_filterName'", TextView.class);
        fragment.m_frameFilters = Utils.findRequiredViewAsType(view, R.id.frame_filter, "field 'm_frameFilters'", FrameLayout.class);
        fragment.m_layoutFilters = Utils.findRequiredViewAsType(view, R.id.layout_filter, "field 'm_layoutFilters'", LinearLayout.class);
        fragment.m_progressFilter = Utils.findRequiredViewAsType(view, R.id.progress_filter, "field 'm_progressFilter'", ProgressWheel.class);
        fragment.m_photoErrorLayout = Utils.findRequiredViewAsType(view, R.id.photo_error_layout, "field 'm_photoErrorLayout'", LinearLayout.class);
        // The error message text and the image_info view bound further down both route to
        // onClickImageInfo, so tapping either one runs the same handler.
        View photoErrorMsgView = Utils.findRequiredView(view, R.id.photo_error_msg,
                "field 'm_photoErrorMsg' and method 'onClickImageInfo'");
        fragment.m_photoErrorMsg = Utils.castView(photoErrorMsgView, R.id.photo_error_msg, "field 'm_photoErrorMsg'", TextView.class);
        photoErrorMsgClickView = photoErrorMsgView;
        photoErrorMsgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClickImageInfo(clickedView);
            }
        });
        fragment.m_toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'm_toolbar'", Toolbar.class);
        fragment.m_EditFilterCropLayout = Utils.findRequiredViewAsType(view, R.id.edit_tool_layout, "field 'm_EditFilterCropLayout'", RelativeLayout.class);
        View cropButtonView = Utils.findRequiredView(view, R.id.image_crop,
                "field 'm_Crop_Button' and method 'onClickCrop'");
        fragment.m_Crop_Button = Utils.castView(cropButtonView, R.id.image_crop, "field 'm_Crop_Button'", ImageView.class);
        cropClickView = cropButtonView;
        cropButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClickCrop(clickedView);
            }
        });
        // After the resolution text, image_info is bound for its click alone: no fragment field
        // receives it, so imageInfoClickView is the only reference kept.
        fragment.m_textResolution = Utils.findRequiredViewAsType(view, R.id.image_resolution, "field 'm_textResolution'", TextView.class);
        (imageInfoClickView = Utils.findRequiredView(view, R.id.image_info,
                "method 'onClickImageInfo'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClickImageInfo(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the field to a local so the fragment's fields can still be cleared after
        // this.fragment is nulled.
        SimpleUploadFilterFragment fragment = this.fragment;
        if (fragment == null) {
            // A second call lands here because the first call nulled this.fragment.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.fragment = null;
            // Nulling the fragment's fields drops its references into the view tree, so the views
            // can be collected once the layout is discarded.
            fragment.m_preview = null;
            fragment.m_cropView = null;
            fragment.m_progressImage = null;
            fragment.m_filterName = null;
            fragment.m_frameFilters = null;
            fragment.m_layoutFilters = null;
            fragment.m_progressFilter = null;
            fragment.m_photoErrorLayout = null;
            fragment.m_photoErrorMsg = null;
            fragment.m_toolbar = null;
            fragment.m_EditFilterCropLayout = null;
            fragment.m_Crop_Button = null;
            fragment.m_textResolution = null;
            // Removing each listener breaks the link from the view back to the fragment, which the
            // anonymous listeners capture.
            this.previewClickView.setOnClickListener(null);
            this.previewClickView = null;
            this.photoErrorMsgClickView.setOnClickListener(null);
            this.photoErrorMsgClickView = null;
            this.cropClickView.setOnClickListener(null);
            this.cropClickView = null;
            this.imageInfoClickView.setOnClickListener(null);
            this.imageInfoClickView = null;
        }
    }
}
