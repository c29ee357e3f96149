/*
 * Binds four views of a gallery list item to the public fields of
 * GalleryWallpaperAdapter.ViewHolder by resource id, and clears them again on unbind. The
 * constructor fills the fields through Butter Knife's required-view lookup, which fails if a view
 * is missing or has another type. unbind may run only once: it clears target first, so a second
 * call finds null and throws IllegalStateException.
 */
package com.obnovo.hdwallpaper.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class GalleryWallpaperAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GalleryWallpaperAdapter.ViewHolder target;

  public GalleryWallpaperAdapter$ViewHolder_ViewBinding(GalleryWallpaperAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.artworkImage = Utils.findRequiredViewAsType(source, R.id.artwork_image, "field 'artworkImage'", ImageView.class);
    target.artworkTitle = Utils.findRequiredViewAsType(source, R.id.artwork_title, "field 'artworkTitle'", TextView.class);
    target.setAsWallpaper = Utils.findRequiredViewAsType(source, R.id.wallpaper, "field 'setAsWallpaper'", TextView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", TextView.class);
  }

  @Override
  public void unbind() {
    GalleryWallpaperAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.artworkImage = null;
    target.artworkTitle = null;
    target.setAsWallpaper = null;
    target.download = null;
  }
}
