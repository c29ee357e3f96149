/*
 * Finds the imageView view in a row and stores it as the holder's image field, then releases it on
 * unbind. Because unbind drops its holder reference before clearing the field, a second call
 * throws IllegalStateException. The lookup is the required kind, so the layout must contain that
 * id as a MeasuredImageView.
 */
package com.obnovo.hdwallpaper.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.commons.view.MeasuredImageView;
import com.obnovo.hdwallpaper.R;

public class MyAssetsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyAssetsAdapter$ViewHolder holder;

  public MyAssetsAdapter$ViewHolder_ViewBinding(MyAssetsAdapter$ViewHolder holder, View view) {
    this.holder = holder;

    holder.image = Utils.findRequiredViewAsType(view, R.id.imageView, "field 'image'", MeasuredImageView.class);
  }

  @Override
  public void unbind() {
    MyAssetsAdapter$ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.image = null;
  }
}
