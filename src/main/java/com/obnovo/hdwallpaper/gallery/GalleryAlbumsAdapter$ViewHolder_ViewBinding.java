/*
 * Links an album row holder's title, image, selection border and container fields to views of its
 * layout and sets them back to null on unbind. Each view is required, so a missing id throws
 * during lookup.
 */
package com.obnovo.hdwallpaper.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class GalleryAlbumsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GalleryAlbumsAdapter.ViewHolder target;

  public GalleryAlbumsAdapter$ViewHolder_ViewBinding(GalleryAlbumsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    // The border and container are kept as plain views, only toggled for visibility and used for
    // tags and clicks.
    target.border = Utils.findRequiredView(source, R.id.select_border, "field 'border'");
    target.containerView = Utils.findRequiredView(source, R.id.container, "field 'containerView'");
  }

  @Override
  public void unbind() {
    GalleryAlbumsAdapter.ViewHolder target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.imageView = null;
    target.border = null;
    target.containerView = null;
  }
}
