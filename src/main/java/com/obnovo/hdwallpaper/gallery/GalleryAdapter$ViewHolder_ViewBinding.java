/*
 * Fills a gallery row holder's view fields from its layout and clears them on unbind. Seven views
 * must exist, or the lookup throws; the type, name and lock views are optional and stay null when
 * the layout lacks them, which is why the adapter checks those three for null before use.
 */
package com.obnovo.hdwallpaper.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class GalleryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GalleryAdapter.ViewHolder target;

  public GalleryAdapter$ViewHolder_ViewBinding(GalleryAdapter.ViewHolder target, View source) {
    this.target = target;

    // The card is kept as a plain view; the adapter uses it to carry the row's gallery as its tag.
    target.m_card = Utils.findRequiredView(source, R.id.card, "field 'm_card'");
    target.m_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'm_title'", TextView.class);
    target.m_subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'm_subTitle'", TextView.class);
    target.m_tag1 = Utils.findRequiredViewAsType(source, R.id.tag1, "field 'm_tag1'", TextView.class);
    target.m_tag2 = Utils.findRequiredViewAsType(source, R.id.tag2, "field 'm_tag2'", TextView.class);
    target.m_tag3 = Utils.findRequiredViewAsType(source, R.id.tag3, "field 'm_tag3'", TextView.class);
    target.m_image = Utils.findRequiredViewAsType(source, R.id.image, "field 'm_image'", ImageView.class);
    // Optional lookups return null instead of failing when the id is absent.
    target.m_type = Utils.findOptionalViewAsType(source, R.id.type, "field 'm_type'", TextView.class);
    target.m_name = Utils.findOptionalViewAsType(source, R.id.name, "field 'm_name'", TextView.class);
    target.m_lock = Utils.findOptionalViewAsType(source, R.id.lock, "field 'm_lock'", ImageView.class);
  }

  @Override
  public void unbind() {
    GalleryAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_card = null;
    target.m_title = null;
    target.m_subTitle = null;
    target.m_tag1 = null;
    target.m_tag2 = null;
    target.m_tag3 = null;
    target.m_image = null;
    target.m_type = null;
    target.m_name = null;
    target.m_lock = null;
  }
}
