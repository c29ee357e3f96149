/*
 * Finds the ImageBoxesAdapter.ViewHolder views by resource id and stores them in the holder, and
 * unbind sets them back to null. Every lookup is required, so a layout missing any of these ids,
 * or holding a view of another type there, fails at bind time with the field name in the message.
 */
package com.obnovo.hdwallpaper.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.commons.view.MeasuredImageView;
import com.obnovo.hdwallpaper.R;

public class ImageBoxesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageBoxesAdapter.ViewHolder target;

  @UiThread
  public ImageBoxesAdapter$ViewHolder_ViewBinding(ImageBoxesAdapter.ViewHolder target, View source) {
    this.target = target;

    // header is kept as a plain View because it is only tagged and clicked.
    target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
    target.image_sdcard = Utils.findRequiredViewAsType(source, R.id.image_sdcard, "field 'image_sdcard'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.line_1 = Utils.findRequiredViewAsType(source, R.id.linear_line1, "field 'line_1'", LinearLayout.class);
    target.line_2 = Utils.findRequiredViewAsType(source, R.id.linear_line2, "field 'line_2'", LinearLayout.class);
    // layout_more and text_count are separate views: bindImages shows the frame for six or more
    // paths but the counter only for more than six.
    target.layout_more = Utils.findRequiredViewAsType(source, R.id.layout_more, "field 'layout_more'", FrameLayout.class);
    target.text_count = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'text_count'", TextView.class);
    // The six slots are listed in id order image_1 to image_6, so list index i matches the path
    // index in bindImages and the index reported by onClickImage.
    target.imageList = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.image_1, "field 'imageList'", MeasuredImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_2, "field 'imageList'", MeasuredImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_3, "field 'imageList'", MeasuredImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_4, "field 'imageList'", MeasuredImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_5, "field 'imageList'", MeasuredImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_6, "field 'imageList'", MeasuredImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageBoxesAdapter.ViewHolder target = this.target;
    // A second unbind throws because target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.image_sdcard = null;
    target.name = null;
    target.line_1 = null;
    target.line_2 = null;
    target.layout_more = null;
    target.text_count = null;
    target.imageList = null;
  }
}
