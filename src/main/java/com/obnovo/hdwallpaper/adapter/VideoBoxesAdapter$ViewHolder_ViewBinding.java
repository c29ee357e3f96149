/*
 * Looks up the views of a VideoBoxesAdapter.ViewHolder in the box layout and nulls them again on
 * unbind. Every lookup is required, so inflating a layout that lacks any of these ids fails with
 * an exception naming the missing field. The six time views and six image views are gathered into
 * lists in id order, so index 0 is time_1 and image_1 and index 5 is time_6 and image_6.
 */
package com.obnovo.hdwallpaper.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.commons.view.MeasuredImageView;
import com.obnovo.hdwallpaper.R;

public class VideoBoxesAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VideoBoxesAdapter.ViewHolder target;

    public VideoBoxesAdapter$ViewHolder_ViewBinding(final VideoBoxesAdapter.ViewHolder target, final View source) {
        this.target = target;
        target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
        target.image_sdcard = Utils.findRequiredViewAsType(source, R.id.image_sdcard, "field 'image_sdcard'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.line_1 = Utils.findRequiredViewAsType(source, R.id.linear_line1, "field 'line_1'", LinearLayout.class);
        target.line_2 = Utils.findRequiredViewAsType(source, R.id.linear_line2, "field 'line_2'", LinearLayout.class);
        target.layout_more = Utils.findRequiredViewAsType(source, R.id.layout_more, "field 'layout_more'", FrameLayout.class);
        target.text_count = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'text_count'", TextView.class);
        // List order matters: bindVideoImages pairs timeList and imageList by index with the box's
        // paths and timestamps.
        target.timeList = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.time_1, "field 'timeList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_2, "field 'timeList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_3, "field 'timeList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_4, "field 'timeList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_5, "field 'timeList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_6, "field 'timeList'", TextView.class));
        // onClickVideo maps each image id to an index in this same order, so reordering these
        // entries would shift which video a click selects.
        target.imageList = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.image_1, "field 'imageList'", MeasuredImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_2, "field 'imageList'", MeasuredImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_3, "field 'imageList'", MeasuredImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_4, "field 'imageList'", MeasuredImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_5, "field 'imageList'", MeasuredImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_6, "field 'imageList'", MeasuredImageView.class));
    }

    @Override
    public void unbind() {
        final VideoBoxesAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.header = null;
        target.image_sdcard = null;
        target.name = null;
        target.line_1 = null;
        target.line_2 = null;
        target.layout_more = null;
        target.text_count = null;
        target.timeList = null;
        target.imageList = null;
    }
}
