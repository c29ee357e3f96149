/*
 * Assigns the pie, date and price text views of a purchase-history row to
 * PieChargeHistoryAdapter.ViewHolder, and clears the same three fields on unbind.
 */
package com.obnovo.hdwallpaper.pie;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class PieChargeHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PieChargeHistoryAdapter.ViewHolder target;

  public PieChargeHistoryAdapter$ViewHolder_ViewBinding(PieChargeHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.pie = Utils.findRequiredViewAsType(source, R.id.pie, "field 'pie'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
  }

  @Override
  public void unbind() {
    PieChargeHistoryAdapter.ViewHolder target = this.target;
    // target is dropped before the fields are cleared, so a repeated call fails at this check
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pie = null;
    target.date = null;
    target.price = null;
  }
}
