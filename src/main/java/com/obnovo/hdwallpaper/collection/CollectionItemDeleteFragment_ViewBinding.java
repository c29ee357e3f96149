/*
 * Copies the delete screen's list and select-all checkbox from the inflated layout into the
 * fragment's fields, and clears them on unbind. A missing view, or one of the wrong type, makes
 * construction fail. Unbind may run once; a second call throws IllegalStateException.
 */
package com.obnovo.hdwallpaper.collection;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class CollectionItemDeleteFragment_ViewBinding implements Unbinder {
    private CollectionItemDeleteFragment target;

    public CollectionItemDeleteFragment_ViewBinding(CollectionItemDeleteFragment target, View source) {
        this.target = target;

        target.m_listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'm_listView'", RecyclerView.class);
        target.m_selectAll = Utils.findRequiredViewAsType(source, R.id.select_all, "field 'm_selectAll'", CheckBox.class);
    }

    @Override
    public void unbind() {
        CollectionItemDeleteFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_listView = null;
        target.m_selectAll = null;
    }
}
