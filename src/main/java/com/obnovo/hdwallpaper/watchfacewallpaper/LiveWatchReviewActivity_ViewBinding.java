/*
 * Connects the activity to its layout. The constructor looks up the preview, background and
 * progress views by id, writes them into the activity's package-private fields and attaches a
 * click listener that calls OnClicknoticeBtnBack. unbind nulls the same fields and removes that
 * listener.
 */
package com.obnovo.hdwallpaper.watchfacewallpaper;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public final class LiveWatchReviewActivity_ViewBinding implements Unbinder {
  private LiveWatchReviewActivity target;

  private View noticeBtnBackView;

  public LiveWatchReviewActivity_ViewBinding(LiveWatchReviewActivity target, View source) {
    this.target = target;

    View view;
    target.m_Preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'm_Preview'", ImageView.class);
    target.m_BGImageView = Utils.findRequiredViewAsType(source, R.id.bgimage, "field 'm_BGImageView'", ImageView.class);
    target.m_ProgressView = Utils.findRequiredView(source, R.id.progress, "field 'm_ProgressView'");
    view = Utils.findRequiredView(source, R.id.noticeBtnBack, "method 'OnClicknoticeBtnBack'");
    noticeBtnBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not run the
    // back handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClicknoticeBtnBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    LiveWatchReviewActivity target = this.target;
    // A second unbind throws, which is why the activity sets its Unbinder to null after calling
    // it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_Preview = null;
    target.m_BGImageView = null;
    target.m_ProgressView = null;

    noticeBtnBackView.setOnClickListener(null);
    noticeBtnBackView = null;
  }
}
