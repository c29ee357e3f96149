/*
 * Binds an UploadCompleteFragment's title, description and upload-more text views from a view
 * tree, and routes clicks on four buttons to the fragment's handlers through debouncing listeners.
 * The close and done buttons both call onClickClose. Each clicked view is kept in a field so that
 * unbind can detach its listener later. unbind nulls the fragment's view fields and these
 * references, and it may run only once.
 */
package com.obnovo.hdwallpaper.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class UploadCompleteFragment_ViewBinding implements Unbinder {
  private UploadCompleteFragment target;

  private View uploadMoreButton;

  private View closeButton;

  private View doneButton;

  private View shareButton;

  public UploadCompleteFragment_ViewBinding(final UploadCompleteFragment target, View source) {
    this.target = target;

    target.m_titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'm_titleView'", TextView.class);
    target.m_descView = Utils.findRequiredViewAsType(source, R.id.description, "field 'm_descView'", TextView.class);
    View view;
    // The upload-more view is looked up once and used both for the m_moreView field, cast to
    // TextView, and as a click source.
    view = Utils.findRequiredView(source, R.id.upload_more, "field 'm_moreView' and method 'onClickUploadMore'");
    target.m_moreView = Utils.castView(view, R.id.upload_more, "field 'm_moreView'", TextView.class);
    uploadMoreButton = view;
    // Butter Knife's DebouncingOnClickListener ignores rapid repeated taps, so onClickUploadMore
    // is not run twice for one burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickUploadMore(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onClickClose'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickClose(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.done, "method 'onClickClose'");
    doneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickClose(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'onClickShare'");
    shareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickShare(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    UploadCompleteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_titleView = null;
    target.m_descView = null;
    target.m_moreView = null;

    // Clearing the listeners drops their captured reference to the fragment, so the views no
    // longer hold it after unbinding.
    uploadMoreButton.setOnClickListener(null);
    uploadMoreButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
    doneButton.setOnClickListener(null);
    doneButton = null;
    shareButton.setOnClickListener(null);
    shareButton = null;
  }
}
