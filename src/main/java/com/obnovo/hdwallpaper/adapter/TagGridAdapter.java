/*
 * Shows tags as grid cells, each with a "#"-prefixed name and a thumbnail. Every cell uses one
 * layout, whose id doubles as the view type that onCreateViewHolder inflates. bindViewHolder
 * stores the Tag as the item view's tag and attaches a click listener. The public onClickTag(View)
 * reads that tag back and passes it to the subclass. Subclasses supply the items.
 */
package com.obnovo.hdwallpaper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.view.MeasuredFrameLayout;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Tag;

public abstract class TagGridAdapter extends RecyclerView.Adapter<TagGridAdapter.ViewHolder>
{
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		TextView name;
		ImageView image;
		MeasuredFrameLayout container;

		public ViewHolder(View view, Object listener)
		{
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		return R.layout.item_tag_grid;
	}

	protected void bindViewHolder(Context context, Tag tag, ViewHolder holder)
	{
		try
		{
			holder.itemView.setTag(tag);

			// Ratio and background are reset on every bind because holders are recycled.
			holder.container.setRatio(1.0);
			holder.container.setBackgroundColor(Color.TRANSPARENT);
			// A new listener is attached on each bind, replacing the one a recycled holder had.
			holder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onClickTag(v);
				}
			});
			// A tag "nature" is shown as "#nature".
			holder.name.setText("#" + tag.getTag());
			Glide.with(context)
			     .load(tag.getThumbnail())
			     .into(holder.image);
		} catch(Exception ignored) {}
	}

	@CalledByReflection
	public void onClickTag(View view)
	{
		Tag tag = (Tag) view.getTag();
		onClickTag(view, tag);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		bindViewHolder(holder.itemView.getContext(), getItem(position), holder);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new ViewHolder(LayoutInflater.from(
			parent.getContext()).inflate(viewType, parent, false), this);
	}

	protected abstract Tag getItem(int position);
	protected abstract void onClickTag(View view, Tag tag);
}
