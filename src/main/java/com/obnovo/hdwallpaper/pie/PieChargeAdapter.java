/*
 * Abstract RecyclerView adapter that shows purchasable PieItem rows; subclasses supply the items,
 * the count and what a button tap does. Every row uses item_pie_charge, and that layout id also
 * serves as the view type, which onCreateViewHolder inflates directly. Each ViewHolder hooks its
 * button to onClickButton(View) by method name. That method reads the PieItem stored in the
 * button's tag during binding and passes it to the abstract two-argument overload.
 */
package com.obnovo.hdwallpaper.pie;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.commons.utils.StringUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.PieItem;

public abstract class PieChargeAdapter extends RecyclerView.Adapter<PieChargeAdapter.ViewHolder> {

    protected abstract PieItem getItem(int position);

    @Override
    public int getItemViewType(int position) {
        // The layout id is returned as the view type so that onCreateViewHolder can pass viewType
        // straight to inflate.
        return R.layout.item_pie_charge;
    }

    @CalledByReflection
    public void onClickButton(View view) {
        // The tag is set in bindViewHolder, so a tap always sees the item last bound to this row.
        PieItem item = (PieItem) view.getTag();
        onClickButton(view, item);
    }

    protected abstract void onClickButton(View view, PieItem item);

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PieItem item = getItem(position);
        Context context = holder.itemView.getContext();
        bindViewHolder(context, item, holder);
    }

    protected void bindViewHolder(Context context, PieItem item, ViewHolder holder) {
        // The tag is set before anything that can throw, so a row whose fields fail to parse still
        // carries its item for clicks.
        holder.button.setTag(item);
        try {
            // The title must parse as an integer. For example, "1200" becomes formatted price
            // text, while a non-numeric title throws NumberFormatException, and the empty catch
            // then skips the rest of this bind.
            holder.price.setText(StringUtils.formatNumber(Integer.valueOf(item.getTitle())));
            holder.month.setText(String.format("+%s",
                    context.getString(R.string.pie_removal_of_advertising, Integer.valueOf(item.getMonthOfPremium()))));
            holder.button.setText(item.getDescription());
            // Only the adfree_6m product gets the title, green month text and green button
            // styling; any other product just has its title hidden.
            if (item.getProductId().equals("adfree_6m")) {
                holder.icon.setBackgroundResource(R.drawable.ic_event);
                holder.title.setText(R.string.adfree_monthly_limited);
                holder.title.setVisibility(View.VISIBLE);
                holder.month.setTextColor(Color.parseColor("#0ae27b"));
                holder.button.setTextColor(context.getResources().getColorStateList(R.color.event_item_text_selector));
                holder.button.setBackgroundResource(R.drawable.btn_bg_green_radius_21_selector);
            } else {
                holder.title.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType, parent, false);
        // Passing the adapter as the click target is what lets the name lookup in the ViewHolder
        // find onClickButton(View).
        return new ViewHolder(view, this);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        public TextView title;

        @BindView(R.id.price)
        public TextView price;

        @BindView(R.id.day)
        public TextView month;

        @BindView(R.id.icon)
        public ImageView icon;

        @BindView(R.id.button)
        public TextView button;

        public ViewHolder(View view, Object clickListener) {
            super(view);

            ButterKnife.bind(this, view);
            // The name given here must stay in step with onClickButton(View) above, which is
            // marked @CalledByReflection.
            ListenerUtils.setOnClickListener(button, clickListener, "onClickButton");
        }
    }
}
