/*
 * Looks up the preview image, progress wheel and toolbar by resource id in the fragment's inflated
 * layout, stores them in the fragment's fields, and clears those fields again in unbind(). Each
 * lookup fails at once if the view is absent or is not of the expected class.
 */
package com.obnovo.hdwallpaper.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.hdwallpaper.R;

public class SimpleUploadVideoPreviewFragment_ViewBinding implements Unbinder {
    private SimpleUploadVideoPreviewFragment target;

    public SimpleUploadVideoPreviewFragment_ViewBinding(SimpleUploadVideoPreviewFragment target, View source) {
        this.target = target;

        target.m_preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'm_preview'", ImageView.class);
        target.m_progressImage = Utils.findRequiredViewAsType(source, R.id.progress_image, "field 'm_progressImage'", ProgressWheel.class);
        target.m_toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'm_toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        SimpleUploadVideoPreviewFragment target = this.target;
        // A second unbind() finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_preview = null;
        target.m_progressImage = null;
        target.m_toolbar = null;
    }
}
