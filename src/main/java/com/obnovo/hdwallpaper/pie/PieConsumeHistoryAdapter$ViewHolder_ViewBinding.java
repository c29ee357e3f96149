/*
 * Assigns the seven views of a PieConsumeHistoryAdapter row from the inflated item layout, and
 * unbind sets them all back to null. Each lookup uses findRequiredViewAsType, so a missing id or a
 * view of the wrong class fails while the holder is being built.
 */
package com.obnovo.hdwallpaper.pie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class PieConsumeHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PieConsumeHistoryAdapter.ViewHolder target;

    public PieConsumeHistoryAdapter$ViewHolder_ViewBinding(PieConsumeHistoryAdapter.ViewHolder target,
            View source) {
        this.target = target;

        // pie, date and title are TextViews; image, image2, image3 and typeIcon are ImageViews.
        // These types must match the layout's views.
        target.pie =
                Utils.findRequiredViewAsType(source, R.id.pie, "field 'pie'", TextView.class);
        target.date =
                Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.title =
                Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.image =
                Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.image2 =
                Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", ImageView.class);
        target.image3 =
                Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", ImageView.class);
        target.typeIcon =
                Utils.findRequiredViewAsType(source, R.id.type_icon, "field 'typeIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        PieConsumeHistoryAdapter.ViewHolder target = this.target;
        // Clearing target first makes a second unbind throw instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pie = null;
        target.date = null;
        target.title = null;
        target.image = null;
        target.image2 = null;
        target.image3 = null;
        target.typeIcon = null;
    }
}
