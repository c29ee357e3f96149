/*
 * Binds the purchase-complete fragment's views: the constructor looks up each required view by id
 * in the inflated layout, assigns it to the matching fragment field, and wires the follow view's
 * clicks to onClickFollow. The fragment creates this binding through ButterKnife.bind in
 * onViewCreated and releases it with unbind in onDestroyView, which clears the fields and the
 * click listener.
 */
package com.obnovo.hdwallpaper.watchfacewallpaper;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class LiveWatchPurchaseCompleteFragment_ViewBinding implements Unbinder {
  private LiveWatchPurchaseCompleteFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's own field has been nulled.
   */
  private View followView;

  @UiThread
  public LiveWatchPurchaseCompleteFragment_ViewBinding(final LiveWatchPurchaseCompleteFragment target,
      View source) {
    this.target = target;

    View view;

    // Each lookup fails with an error naming the field if the id is missing or has another type,
    // so the layout must contain every bound id.
    target.m_licenseView = Utils.findRequiredViewAsType(source, R.id.license, "field 'm_licenseView'", TextView.class);

    target.m_watchTitle = Utils.findRequiredViewAsType(source, R.id.watch_title, "field 'm_watchTitle'", TextView.class);

    target.m_previewImage = Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'm_previewImage'", ImageView.class);

    target.m_wallPaperView = Utils.findRequiredViewAsType(source, R.id.wallpaper, "field 'm_wallPaperView'", TextView.class);

    target.m_introView = Utils.findRequiredViewAsType(source, R.id.intro, "field 'm_introView'", TextView.class);

    target.m_artistType = Utils.findRequiredViewAsType(source, R.id.artist_type, "field 'm_artistType'", TextView.class);

    target.m_artistInfo = Utils.findRequiredView(source, R.id.artist_info, "field 'm_artistInfo'");

    target.m_nameView = Utils.findRequiredViewAsType(source, R.id.creator_name, "field 'm_nameView'", TextView.class);

    target.m_avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'm_avatarView'", ImageView.class);

    // The follow view is found once and then cast, so the same view serves as the fragment field
    // and as the click source.
    view = Utils.findRequiredView(source, R.id.follow, "field 'm_followView' and method 'onClickFollow'");
    target.m_followView = Utils.castView(view, R.id.follow, "field 'm_followView'", TextView.class);

    followView = view;
    // The debounced listener drops rapid repeat clicks before onClickFollow applies its own
    // double-tap check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFollow();
      }
    });

    target.m_title = Utils.findRequiredViewAsType(source, R.id.suggest_title, "field 'm_title'", TextView.class);

    target.m_description = Utils.findRequiredViewAsType(source, R.id.suggest_description, "field 'm_description'", TextView.class);

    target.m_relatedView = Utils.findRequiredViewAsType(source, R.id.related_view, "field 'm_relatedView'", RecyclerView.class);

    target.m_relatedProgressView = Utils.findRequiredView(source, R.id.related_content_process, "field 'm_relatedProgressView'");
  }

  /**
   * A second call throws, because the target is cleared on the first; every field is then nulled
   * so the fragment holds no views after its view is destroyed.
   */
  @Override
  public void unbind() {
    LiveWatchPurchaseCompleteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_licenseView = null;
    target.m_watchTitle = null;
    target.m_previewImage = null;
    target.m_wallPaperView = null;
    target.m_introView = null;
    target.m_artistType = null;
    target.m_artistInfo = null;
    target.m_nameView = null;
    target.m_avatarView = null;
    target.m_followView = null;
    target.m_title = null;
    target.m_description = null;
    target.m_relatedView = null;
    target.m_relatedProgressView = null;

    followView.setOnClickListener(null);
    followView = null;
  }
}
