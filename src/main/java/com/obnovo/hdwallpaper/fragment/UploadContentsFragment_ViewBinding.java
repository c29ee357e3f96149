/*
 * Connects six views in the fragment's layout to three click handlers: image, video and gallery
 * each have a view and a title view, and both call the same method on the target fragment. The
 * constructor looks up every view and attaches the listeners. unbind removes the listeners, drops
 * every reference and may run only once, since a second call throws.
 */
package com.obnovo.hdwallpaper.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class UploadContentsFragment_ViewBinding implements Unbinder {
  private UploadContentsFragment target;

  /**
   * View references are kept only so that unbind can remove their listeners later.
   */
  private View imageView;

  private View imageTitleView;

  private View videoView;

  private View videoTitleView;

  private View galleryView;

  private View galleryTitleView;

  public UploadContentsFragment_ViewBinding(final UploadContentsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout lacks this id and names the bound method in its
    // message, so a layout missing any of the six ids stops construction.
    view = Utils.findRequiredView(source, R.id.image, "method 'onClickImage'");
    imageView = view;
    // A debouncing listener stops a rapid double tap from calling onClickImage twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickImage();
      }
    });
    // The title is a second tap target for the same handler, so either view opens the image flow.
    view = Utils.findRequiredView(source, R.id.image_title, "method 'onClickImage'");
    imageTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.video, "method 'onClickVideo'");
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_title, "method 'onClickVideo'");
    videoTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery, "method 'onClickGallery'");
    galleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery_title, "method 'onClickGallery'");
    galleryTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickGallery();
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared first, so this null check is what rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed so that views which may outlive this binding no longer hold
    // callbacks that capture the fragment.
    imageView.setOnClickListener(null);
    imageView = null;
    imageTitleView.setOnClickListener(null);
    imageTitleView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    videoTitleView.setOnClickListener(null);
    videoTitleView = null;
    galleryView.setOnClickListener(null);
    galleryView = null;
    galleryTitleView.setOnClickListener(null);
    galleryTitleView = null;
  }
}
