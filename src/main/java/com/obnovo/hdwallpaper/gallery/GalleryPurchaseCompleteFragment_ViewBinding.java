/*
 * Attaches a GalleryPurchaseCompleteFragment to the views under a given root view, and detaches it
 * again later. The constructor looks up each id under source and stores the view in the fragment's
 * fields. The required lookups throw when the id is missing. The optional lookups, and the plain
 * findViewById used for the card, leave the field null instead. The follow view also gets a
 * debounced click listener that calls onClickFollow. unbind can run once after construction: it
 * nulls every field it set and removes that listener, and a second call throws
 * IllegalStateException.
 */
package com.obnovo.hdwallpaper.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class GalleryPurchaseCompleteFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind treats null here as "already
   * cleared".
   */
  private GalleryPurchaseCompleteFragment target;

  /**
   * Held apart from target.m_followView so that unbind can still reach the view to remove its
   * listener after the fragment's field has been nulled.
   */
  private View followView;

  public GalleryPurchaseCompleteFragment_ViewBinding(final GalleryPurchaseCompleteFragment target,
      View source) {
    this.target = target;

    target.m_licenseView = Utils.findRequiredViewAsType(source, R.id.license, "field 'm_licenseView'", TextView.class);
    target.m_titleView = Utils.findRequiredViewAsType(source, R.id.artwork_title, "field 'm_titleView'", TextView.class);
    // This lookup is neither checked nor cast, so a layout without the card leaves m_cardView null
    // and raises no error.
    target.m_cardView = source.findViewById(R.id.card);
    // From here through m_galleryImage every view is optional: a layout that lacks one still
    // binds, and that field stays null, so code using these fields has to allow for null.
    target.m_artworkImage = Utils.findOptionalViewAsType(source, R.id.artwork_image, "field 'm_artworkImage'", ImageView.class);
    target.m_downloadView = Utils.findOptionalViewAsType(source, R.id.download, "field 'm_downloadView'", TextView.class);
    target.m_wallPaperView = Utils.findOptionalViewAsType(source, R.id.wallpaper, "field 'm_wallPaperView'", TextView.class);
    target.m_randdomWallPaperView = Utils.findOptionalViewAsType(source, R.id.random_wallpaper, "field 'm_randdomWallPaperView'", TextView.class);
    target.m_IndividualWallPaperView = Utils.findOptionalViewAsType(source, R.id.individual_wallpaper, "field 'm_IndividualWallPaperView'", TextView.class);

    target.m_galleryTitle = Utils.findOptionalViewAsType(source, R.id.title, "field 'm_galleryTitle'", TextView.class);
    target.m_gallerySubTitle = Utils.findOptionalViewAsType(source, R.id.sub_title, "field 'm_gallerySubTitle'", TextView.class);
    target.m_galleryType = Utils.findOptionalViewAsType(source, R.id.type, "field 'm_galleryType'", TextView.class);
    target.m_galleryName = Utils.findOptionalViewAsType(source, R.id.name, "field 'm_galleryName'", TextView.class);
    target.m_galleryTag1 = Utils.findOptionalViewAsType(source, R.id.tag1, "field 'm_galleryTag1'", TextView.class);
    target.m_galleryTag2 = Utils.findOptionalViewAsType(source, R.id.tag2, "field 'm_galleryTag2'", TextView.class);
    target.m_galleryTag3 = Utils.findOptionalViewAsType(source, R.id.tag3, "field 'm_galleryTag3'", TextView.class);
    target.m_galleryImage = Utils.findOptionalViewAsType(source, R.id.image, "field 'm_galleryImage'", ImageView.class);

    target.m_introView = Utils.findRequiredViewAsType(source, R.id.intro, "field 'm_introView'", TextView.class);

    target.m_artistType = Utils.findRequiredViewAsType(source, R.id.artist_type, "field 'm_artistType'", TextView.class);
    target.m_artistInfo = Utils.findRequiredView(source, R.id.artist_info, "field 'm_artistInfo'");
    target.m_nameView = Utils.findRequiredViewAsType(source, R.id.creator_name, "field 'm_nameView'", TextView.class);
    target.m_avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'm_avatarView'", ImageView.class);
    // One lookup serves both the field and the click handler, and the description names both uses
    // so that a failure message points at each.
    View view = Utils.findRequiredView(source, R.id.follow, "field 'm_followView' and method 'onClickFollow'");
    // castView checks that the view found is a TextView before storing it in the field.
    target.m_followView = Utils.castView(view, R.id.follow, "field 'm_followView'", TextView.class);
    followView = view;
    // A debouncing listener ignores a further click that arrives before the previous one has been
    // handled, so rapid taps do not call onClickFollow twice.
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

  @Override
  public void unbind() {
    GalleryPurchaseCompleteFragment target = this.target;
    // Reading into a local first lets this guard reject a repeated unbind before anything is
    // changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_licenseView = null;
    target.m_titleView = null;
    target.m_cardView = null;
    target.m_artworkImage = null;
    target.m_downloadView = null;
    target.m_wallPaperView = null;
    target.m_randdomWallPaperView = null;
    target.m_IndividualWallPaperView = null;

    target.m_galleryTitle = null;
    target.m_gallerySubTitle = null;
    target.m_galleryType = null;
    target.m_galleryName = null;
    target.m_galleryTag1 = null;
    target.m_galleryTag2 = null;
    target.m_galleryTag3 = null;
    target.m_galleryImage = null;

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

    // This runs after the fields are cleared. followView still holds the view, so the listener,
    // which captures target, can be removed and no longer keeps the fragment reachable.
    followView.setOnClickListener(null);
    followView = null;
  }
}
