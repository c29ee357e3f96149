/*
 * Binds SimpleUploadPreviewFragment's preview image, progress wheel and toolbar from its layout by
 * id, without click handlers. Calling unbind clears those three fields again.
 */
package com.obnovo.hdwallpaper.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.hdwallpaper.R;

public class SimpleUploadPreviewFragment_ViewBinding implements Unbinder {
    private SimpleUploadPreviewFragment fragment;

    public SimpleUploadPreviewFragment_ViewBinding(SimpleUploadPreviewFragment fragment, View view) {
        this.fragment = fragment;
        // Each lookup throws if the id is missing or the view is not of the requested type.
        fragment.m_preview = Utils.findRequiredViewAsType(view, R.id.preview, "field 'm_preview'", ImageView.class);
        fragment.m_progressImage = Utils.findRequiredViewAsType(view, R.id.progress_image, "field 'm_progressImage'", ProgressWheel.class);
        fragment.m_toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'm_toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        SimpleUploadPreviewFragment fragment = this.fragment;
        // Unbinding twice throws, since the first call cleared this.fragment.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.fragment = null;
            fragment.m_preview = null;
            fragment.m_progressImage = null;
            fragment.m_toolbar = null;
        }
    }
}
