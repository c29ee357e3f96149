/*
 * Assigns the five views of a PieChargeAdapter item row to the ViewHolder's public fields, and
 * nulls the same five fields on unbind.
 */
package com.obnovo.hdwallpaper.pie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class PieChargeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PieChargeAdapter.ViewHolder target;

  public PieChargeAdapter$ViewHolder_ViewBinding(PieChargeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    // The month field is looked up under R.id.day, matching the @BindView on ViewHolder.month.
    target.month = Utils.findRequiredViewAsType(source, R.id.day, "field 'month'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", TextView.class);
  }

  @Override
  public void unbind() {
    PieChargeAdapter.ViewHolder target = this.target;
    // A second unbind throws here because target was already set to null, so each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.price = null;
    target.month = null;
    target.icon = null;
    target.button = null;
  }
}
