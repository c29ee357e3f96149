/*
 * Attaches a GalleryPhotoPageFragment to its layout. The constructor looks up the preview image,
 * the progress view and the container by id, and stores them in the fragment's fields; unbind
 * clears them again. Each lookup is required, so a missing id fails at bind time and the message
 * names the quoted field.
 */
package com.obnovo.hdwallpaper.gallery;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class GalleryPhotoPageFragment_ViewBinding implements Unbinder {
  private GalleryPhotoPageFragment target;

  public GalleryPhotoPageFragment_ViewBinding(GalleryPhotoPageFragment target, View source) {
    this.target = target;

    target.m_imageView = Utils.findRequiredViewAsType(source, R.id.preview, "field 'm_imageView'", ImageView.class);
    target.m_progressView = Utils.findRequiredView(source, R.id.progress, "field 'm_progressView'");
    target.m_rootLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'm_rootLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    GalleryPhotoPageFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws here instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_imageView = null;
    target.m_progressView = null;
    target.m_rootLayout = null;
  }
}
