/*
 * Binds PieChargeHistoryFragment's list and empty text by id from the inflated layout, and clears
 * them again in unbind. Construction fails if either id is missing or has the wrong view type,
 * because findRequiredViewAsType requires it.
 */
package com.obnovo.hdwallpaper.pie;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class PieChargeHistoryFragment_ViewBinding implements Unbinder {
    private PieChargeHistoryFragment target;

    public PieChargeHistoryFragment_ViewBinding(PieChargeHistoryFragment target, View source) {
        this.target = target;

        target.m_listView =
                Utils.findRequiredViewAsType(source, R.id.list, "field 'm_listView'",
                        RecyclerView.class);
        target.m_emptyText =
                Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'm_emptyText'",
                        TextView.class);
    }

    @Override
    public void unbind() {
        PieChargeHistoryFragment target = this.target;
        // unbind may run only once; the second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_listView = null;
        target.m_emptyText = null;
    }
}
