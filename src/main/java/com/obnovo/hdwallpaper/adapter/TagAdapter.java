/*
 * Shows a list of tags mixed with section-title rows. A title row is any Tag whose id equals
 * UUID_SPLIT_TITLE, ignoring case. getItemViewType picks a layout id per row, and
 * onCreateViewHolder inflates it. bindViewHolder either writes only the title text, or fills a
 * full tag row with name, label, follow button and thumbnail. For full rows it stores the Tag as
 * the tag of both the item view and the button, so the public click methods can recover it.
 * Subclasses supply the items and handle clicks, follows and long clicks. They can hide the follow
 * button or adjust a row through modifyView.
 */
package com.obnovo.hdwallpaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnovo.commons.GlideApp;
import com.obnovo.commons.Log;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Tag;

public abstract class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder>
{
	/**
	 * Sentinel tag id marking a row as a section title; getItemViewType and bindViewHolder compare
	 * against it ignoring case.
	 */
	public static final String UUID_SPLIT_TITLE = "#UUID_SPLIT_TITLE#";

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		public TextView name;
		public TextView count;
		public Button button;
		public ImageView image;

		private View view;

		public ViewHolder(View view, Object listener)
		{
			super(view);
			ButterKnife.bind(this, view);
			this.view = view;
		}

		public View getView()
		{
			return view;
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		// If getItem or getTagId throws, the row falls back to the normal tag layout.
		try
		{
			Tag tag = getItem(position);
			if(tag.getTagId() != null && tag.getTagId().equalsIgnoreCase(UUID_SPLIT_TITLE))
			{
				return R.layout.item_tag_split_title;
			}
		} catch(Exception ignored) {}
		return R.layout.item_user_tag;
	}

	/**
	 * Subclasses return true to hide the follow button on every full row.
	 */
	protected boolean hideFollowButton()
	{
		return false;
	}

	protected void bindViewHolder(Context context, Tag tag, ViewHolder holder)
	{
		try
		{
			// Title rows set only the name text and return early, so they get no tag, listeners or
			// image.
			if(tag.getTagId() != null && tag.getTagId().equalsIgnoreCase(UUID_SPLIT_TITLE))
			{
				holder.name.setText(tag.getTag());
				return;
			}

			// The click and long-click methods read this tag back from the view they receive.
			holder.itemView.setTag(tag);
			holder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onClickTag(v);
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					return onLongClickTag(v);
				}
			});

			holder.name.setText("#" + tag.getTag());
			holder.count.setText(tag.getBackgroundsLabel());
			if(hideFollowButton())
			{
				holder.button.setVisibility(View.GONE);
			} else
			{
				// The follow handler reads the Tag from the button itself, not from the item view.
				holder.button.setTag(tag);
				holder.button.setSelected(tag.isFollow());
				holder.button.setText(tag.isFollow() ? R.string.userinfo_following : R.string.userinfo_follow);
				holder.button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onClickFollow(v);
					}
				});
				holder.button.setVisibility(View.VISIBLE);
			}

			try
			{
				// modifyView runs after the standard fields are set, so it can override them. Its
				// exceptions are logged and do not stop the thumbnail from loading.
				modifyView(holder, tag);
			} catch(Exception e)
			{
				Log.error(e);
			}

			String imgUrl = tag.getThumbnail();
			// An empty or null thumbnail URL shows the bundled default image instead of calling
			// Glide.
			if(TextUtils.isEmpty(imgUrl))
			{
				holder.image.setImageResource(R.drawable.tag_default_thumb);
			} else
			{
				GlideApp.with(context)
					.load(imgUrl)
					.into(holder.image);
			}
		} catch(Exception ignored) {}
	}

	/**
	 * Hook for subclasses to adjust a full tag row; it does nothing by default.
	 */
	protected void modifyView(ViewHolder holder, Tag tag) {}

	@CalledByReflection
	public void onClickFollow(View view)
	{
		Tag tag = (Tag) view.getTag();
		onClickFollow(view, tag);
	}

	@CalledByReflection
	public void onClickTag(View view)
	{
		Tag tag = (Tag) view.getTag();
		onClickTag(view, tag);
	}

	@CalledByReflection
	public boolean onLongClickTag(View view)
	{
		Tag tag = (Tag) view.getTag();
		return onLongClickTag(view, tag);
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
	protected abstract void onClickFollow(View view, Tag tag);
	protected abstract void onClickTag(View view, Tag tag);
	protected abstract boolean onLongClickTag(View view, Tag tag);
}
