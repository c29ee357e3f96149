/*
 * Abstract adapter that shows PieChargeHistoryItem rows, each with a pie amount, a formatted date
 * and a label; subclasses provide the items and the count. Every row uses
 * item_pie_purchase_history, and that layout id doubles as the view type, which onCreateViewHolder
 * inflates directly.
 */
package com.obnovo.hdwallpaper.pie;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnovo.commons.utils.StringUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.PieChargeHistoryItem;

public abstract class PieChargeHistoryAdapter extends RecyclerView.Adapter<PieChargeHistoryAdapter.ViewHolder> {

    protected abstract PieChargeHistoryItem getItem(int position);

    @Override
    public int getItemViewType(int position) {
        // Returning the layout id lets onCreateViewHolder inflate viewType without any mapping.
        return R.layout.item_pie_purchase_history;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PieChargeHistoryItem item = getItem(position);
        Context context = holder.itemView.getContext();
        bindViewHolder(context, item, holder);
    }

    protected void bindViewHolder(Context context, PieChargeHistoryItem item, ViewHolder holder) {
        try {
            // If any of these three steps throws, the empty catch leaves the remaining fields
            // showing whatever the recycled holder held before.
            holder.pie.setText(StringUtils.formatNumber(item.getPie()));
            holder.date.setText(String.valueOf(item.getFormattedDate()));
            holder.price.setText(item.getLabel());
        } catch (Exception e) {
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType, parent, false);
        return new ViewHolder(view, this);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.pie)
        public TextView pie;

        @BindView(R.id.date)
        public TextView date;

        @BindView(R.id.price)
        public TextView price;

        public ViewHolder(View view, Object clickListener) {
            super(view);

            // Only the three text views are bound; unlike PieChargeAdapter, no click listener is
            // attached here.
            ButterKnife.bind(this, view);
        }
    }
}
