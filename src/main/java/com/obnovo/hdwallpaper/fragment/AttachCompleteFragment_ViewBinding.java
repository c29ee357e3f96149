/*
 * Connects an AttachCompleteFragment to views in its inflated layout. The constructor looks up
 * each required view by id, stores it in a fragment field, and attaches debounced click listeners
 * that forward to fragment methods. Four clickable views are kept here so unbind can detach their
 * listeners. unbind clears every field and listener and may run once; a second call throws
 * IllegalStateException.
 */
package com.obnovo.hdwallpaper.fragment;

import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public final class AttachCompleteFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks that bindings have already been cleared.
   */
  private AttachCompleteFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View loginView;

  private View adFreeView;

  private View viewAllTextView;

  private View viewAllButtonView;

  public AttachCompleteFragment_ViewBinding(final AttachCompleteFragment target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing from source; the quoted text names the field
    // in that error.
    target.m_preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'm_preview'", ImageView.class);
    View view;
    // The login view is both a field and clickable, so it is found once and then cast to Button
    // for the field.
    view = Utils.findRequiredView(source, R.id.login, "field 'm_login' and method 'onLogin'");
    target.m_login = Utils.castView(view, R.id.login, "field 'm_login'", Button.class);
    loginView = view;
    // Clicks that arrive while a previous click is still being handled are dropped, so a burst of
    // taps calls onLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
    target.m_backgroundsView = Utils.findRequiredView(source, R.id.similar, "field 'm_backgroundsView'");
    target.m_backgroundsSamples = Utils.findRequiredViewAsType(source, R.id.similar_samples, "field 'm_backgroundsSamples'", GridLayout.class);
    target.m_backgroundsProgress = Utils.findRequiredView(source, R.id.similar_progress, "field 'm_backgroundsProgress'");
    target.m_galleriesView = Utils.findRequiredView(source, R.id.gallery_container, "field 'm_galleriesView'");
    target.m_galleriesSamples = Utils.findRequiredViewAsType(source, R.id.similar_gallery, "field 'm_galleriesSamples'", RecyclerView.class);
    target.m_galleriesProgress = Utils.findRequiredView(source, R.id.similar_gallery_progress, "field 'm_galleriesProgress'");
    // The ad-free view has no fragment field and is kept in adFreeView only for unbinding.
    view = Utils.findRequiredView(source, R.id.adfree, "method 'onClickAdFree'");
    adFreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAdFree();
      }
    });
    // The text and the button both call onClickViewAllSimilars, so either one triggers the same
    // action.
    view = Utils.findRequiredView(source, R.id.text_view_all, "method 'onClickViewAllSimilars'");
    viewAllTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewAllSimilars();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_view_all, "method 'onClickViewAllSimilars'");
    viewAllButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewAllSimilars();
      }
    });
  }

  @Override
  public void unbind() {
    AttachCompleteFragment target = this.target;
    // Stops a second unbind, which would otherwise call methods on views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated call reaches the guard above.
    this.target = null;

    target.m_preview = null;
    target.m_login = null;
    target.m_backgroundsView = null;
    target.m_backgroundsSamples = null;
    target.m_backgroundsProgress = null;
    target.m_galleriesView = null;
    target.m_galleriesSamples = null;
    target.m_galleriesProgress = null;

    // The anonymous listeners capture the fragment, so detaching them stops these views from
    // keeping it reachable.
    loginView.setOnClickListener(null);
    loginView = null;
    adFreeView.setOnClickListener(null);
    adFreeView = null;
    viewAllTextView.setOnClickListener(null);
    viewAllTextView = null;
    viewAllButtonView.setOnClickListener(null);
    viewAllButtonView = null;
  }
}
