/*
 * Wires name, image and container into TagGridAdapter.ViewHolder and nulls them on unbind. The
 * lookups are optional, so an id missing from item_tag_grid leaves that field null. A second
 * unbind throws IllegalStateException, because the holder reference is cleared before the fields.
 */
package com.obnovo.hdwallpaper.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.commons.view.MeasuredFrameLayout;
import com.obnovo.hdwallpaper.R;

public class TagGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TagGridAdapter.ViewHolder holder;

  public TagGridAdapter$ViewHolder_ViewBinding(TagGridAdapter.ViewHolder holder, View view) {
    this.holder = holder;

    holder.name = Utils.findOptionalViewAsType(view, R.id.name, "field 'name'", TextView.class);
    holder.image = Utils.findOptionalViewAsType(view, R.id.image, "field 'image'", ImageView.class);
    holder.container = Utils.findOptionalViewAsType(view, R.id.container, "field 'container'", MeasuredFrameLayout.class);
  }

  @Override
  public void unbind() {
    TagGridAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.name = null;
    holder.image = null;
    holder.container = null;
  }
}
