/*
 * Fills the collection row holder's title, cover image, container and add-button fields from the
 * row layout, and nulls them in unbind, which may run only once.
 */
package com.obnovo.hdwallpaper.collection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class CollectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CollectionAdapter.ViewHolder target;

  public CollectionAdapter$ViewHolder_ViewBinding(CollectionAdapter.ViewHolder target, View view) {
    this.target = target;
    target.m_title = Utils.findRequiredViewAsType(view, R.id.title, "field 'm_title'", TextView.class);
    target.m_image = Utils.findRequiredViewAsType(view, R.id.cover, "field 'm_image'", ImageView.class);
    target.m_container = Utils.findRequiredView(view, R.id.container, "field 'm_container'");
    // Unlike the other three lookups, this one is optional: a layout without the add id leaves
    // m_add null instead of throwing, so code using m_add must allow for null.
    target.m_add = Utils.findOptionalViewAsType(view, R.id.add, "field 'm_add'", ImageView.class);
  }

  @Override
  public void unbind() {
    CollectionAdapter.ViewHolder target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.m_title = null;
    target.m_image = null;
    target.m_container = null;
    target.m_add = null;
  }
}
