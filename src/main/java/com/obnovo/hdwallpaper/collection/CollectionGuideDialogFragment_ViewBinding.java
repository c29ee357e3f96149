/*
 * Connects CollectionGuideDialogFragment to its layout. The constructor finds the link and content
 * text views and the link container, stores them in the fragment's fields, and gives the link
 * container and the outer container debounced click listeners that call onClickLink and
 * onClickOutSide. unbind reverses this, and it nulls the target so that a second call throws.
 */
package com.obnovo.hdwallpaper.collection;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class CollectionGuideDialogFragment_ViewBinding implements Unbinder {
  private CollectionGuideDialogFragment target;

  private View linkContainerView;
  private View outsideContainerView;

  public CollectionGuideDialogFragment_ViewBinding(final CollectionGuideDialogFragment target, View source) {
    this.target = target;

    target.m_linkView = Utils.findRequiredViewAsType(source, R.id.link, "field 'm_linkView'", TextView.class);
    target.m_contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'm_contentView'", TextView.class);

    View view;
    // The same view goes into the fragment field and into a private field, so unbind can still
    // remove its listener after the fragment field is cleared.
    view = Utils.findRequiredView(source, R.id.link_container, "field 'm_containerView' and method 'onClickLink'");
    target.m_containerView = view;
    linkContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLink();
      }
    });

    view = Utils.findRequiredView(source, R.id.container, "method 'onClickOutSide'");
    outsideContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOutSide();
      }
    });
  }

  @Override
  public void unbind() {
    CollectionGuideDialogFragment target = this.target;
    // Cleared bindings are detected through the null target, so unbinding twice fails loudly
    // instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_linkView = null;
    target.m_contentView = null;
    target.m_containerView = null;

    linkContainerView.setOnClickListener(null);
    linkContainerView = null;

    outsideContainerView.setOnClickListener(null);
    outsideContainerView = null;
  }
}
