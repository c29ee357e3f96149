/*
 * Finds the tag view in a row and stores it as the holder's tag field, then nulls it on unbind.
 * The lookup is required, so the layout must contain it as a TextView. A second unbind throws,
 * because the holder reference is cleared first.
 */
package com.obnovo.hdwallpaper.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class UploadTagAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UploadTagAdapter.ViewHolder holder;

  public UploadTagAdapter$ViewHolder_ViewBinding(UploadTagAdapter.ViewHolder holder, View view) {
    this.holder = holder;

    holder.tag = Utils.findRequiredViewAsType(view, R.id.tag, "field 'tag'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadTagAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.tag = null;
  }
}
