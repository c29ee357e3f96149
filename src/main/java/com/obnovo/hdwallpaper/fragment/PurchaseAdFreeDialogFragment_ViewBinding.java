/*
 * Binds a PurchaseAdFreeDialogFragment to its layout through Butter Knife's Unbinder contract. The
 * constructor finds required views in the source view, stores them in the fragment's fields, and
 * attaches click handlers that call onClickBuy or onClose. The clickable views are kept here so
 * that unbind can detach their listeners. unbind may run only once; it clears both the fragment's
 * fields and these references.
 */
package com.obnovo.hdwallpaper.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class PurchaseAdFreeDialogFragment_ViewBinding implements Unbinder {
  private PurchaseAdFreeDialogFragment target;

  private View buyView;

  private View closeView;

  private View outsideView;

  public PurchaseAdFreeDialogFragment_ViewBinding(PurchaseAdFreeDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has the wrong type. The quoted text only
    // names the field or method in that error.
    target.m_description1 = Utils.findRequiredViewAsType(source, R.id.description1, "field 'm_description1'", TextView.class);
    target.m_description2 = Utils.findRequiredViewAsType(source, R.id.description2, "field 'm_description2'", TextView.class);
    target.m_container = Utils.findRequiredViewAsType(source, R.id.container, "field 'm_container'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.buy, "field 'm_buyBtn' and method 'onClickBuy'");
    target.m_buyBtn = Utils.castView(view, R.id.buy, "field 'm_buyBtn'", Button.class);
    buyView = view;
    // The debouncing listener filters out repeated taps in quick succession, so a burst of taps
    // starts the purchase once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBuy();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClose();
      }
    });
    // Tapping the outside area takes the same path as the close button.
    view = Utils.findRequiredView(source, R.id.outside, "method 'onClose'");
    outsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    PurchaseAdFreeDialogFragment target = this.target;
    // A second call fails here instead of dereferencing view references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_description1 = null;
    target.m_description2 = null;
    target.m_container = null;
    target.m_buyBtn = null;

    // The anonymous listeners capture the fragment, so removing them stops the views from holding
    // it.
    buyView.setOnClickListener(null);
    buyView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    outsideView.setOnClickListener(null);
    outsideView = null;
  }
}
