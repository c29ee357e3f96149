/*
 * Binds a TagFollowGuideDialogFragment's views from a source view: it fills the content text and
 * link container fields and sends clicks on the outer container to onClickOutSide through a
 * debouncing listener. Unbind clears those fields and the listener.
 */
package com.obnovo.hdwallpaper.fragment.tag;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class TagFollowGuideDialogFragment_ViewBinding implements Unbinder {
  private TagFollowGuideDialogFragment target;

  private View container;

  public TagFollowGuideDialogFragment_ViewBinding(final TagFollowGuideDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.m_contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'm_contentView'", TextView.class);
    target.m_containerView = Utils.findRequiredView(source, R.id.link_container, "field 'm_containerView'");
    view = Utils.findRequiredView(source, R.id.container, "method 'onClickOutSide'");
    // Kept so that unbind can detach the click listener later.
    container = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOutSide();
      }
    });
  }

  @Override
  public void unbind() {
    TagFollowGuideDialogFragment target = this.target;
    // A second unbind call ends here, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_contentView = null;
    target.m_containerView = null;

    container.setOnClickListener(null);
    container = null;
  }
}
