/*
 * Connects GalleryCoverFragment's annotated fields to views in the given layout. The constructor
 * looks up each required view by id, casts it to its field's type, and wires the three tag views
 * to onClickTag through debouncing click listeners. unbind nulls every field and removes every
 * listener; it may run once only, and a second call throws IllegalStateException.
 */
package com.obnovo.hdwallpaper.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class GalleryCoverFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; unbind uses it to detect a repeated call.
   */
  private GalleryCoverFragment target;

  /**
   * The tag views are kept so that unbind can remove their click listeners.
   */
  private View tag1View;

  private View tag2View;

  private View tag3View;

  @UiThread
  public GalleryCoverFragment_ViewBinding(final GalleryCoverFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing from the layout or the view has a
    // different type.
    target.m_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'm_title'", TextView.class);
    target.m_subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'm_subTitle'", TextView.class);
    target.m_image = Utils.findRequiredViewAsType(source, R.id.image, "field 'm_image'", ImageView.class);
    target.m_guide = Utils.findRequiredViewAsType(source, R.id.guide, "field 'm_guide'", ImageView.class);
    target.m_type = Utils.findRequiredViewAsType(source, R.id.type, "field 'm_type'", TextView.class);
    target.m_name = Utils.findRequiredViewAsType(source, R.id.name, "field 'm_name'", TextView.class);
    // Each tag view is looked up once and used both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.tag1, "field 'm_tag1' and method 'onClickTag'");
    target.m_tag1 = Utils.castView(view, R.id.tag1, "field 'm_tag1'", TextView.class);
    tag1View = view;
    // The debouncing listener ignores a click that comes right after another click, so onClickTag
    // is not run twice by one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTag();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag2, "field 'm_tag2' and method 'onClickTag'");
    target.m_tag2 = Utils.castView(view, R.id.tag2, "field 'm_tag2'", TextView.class);
    tag2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTag();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag3, "field 'm_tag3' and method 'onClickTag'");
    target.m_tag3 = Utils.castView(view, R.id.tag3, "field 'm_tag3'", TextView.class);
    tag3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTag();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryCoverFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_title = null;
    target.m_subTitle = null;
    target.m_image = null;
    target.m_guide = null;
    target.m_type = null;
    target.m_name = null;
    target.m_tag1 = null;
    target.m_tag2 = null;
    target.m_tag3 = null;

    // Removing the listeners drops their references to the fragment, so the views no longer keep
    // it reachable.
    tag1View.setOnClickListener(null);
    tag1View = null;
    tag2View.setOnClickListener(null);
    tag2View = null;
    tag3View.setOnClickListener(null);
    tag3View = null;
  }
}
