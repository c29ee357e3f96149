/*
 * Shows plain tag strings as tinted chips for upload screens. Each holder sends taps on its chip,
 * by method name, to this adapter's onClickTag. bindTag stores the string as the chip's view tag,
 * so onClickTag can pass it to the subclass through onTagSelected. Each chip is tinted with a
 * color chosen from the text's hash, so equal strings always share a color. Subclasses supply the
 * strings through getItem.
 */
package com.obnovo.hdwallpaper.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.hdwallpaper.R;

public abstract class UploadTagAdapter extends RecyclerView.Adapter<UploadTagAdapter.ViewHolder>
{
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		public TextView tag;

		public ViewHolder(View view, Object listener)
		{
			super(view);
			ButterKnife.bind(this, view);
			ListenerUtils.setOnClickListener(tag, listener, "onClickTag");
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		return R.layout.item_upload_tag;
	}

	/**
	 * A null tag makes getTagColor throw NullPointerException.
	 */
	protected void bindTag(Context context, String tag, ViewHolder holder)
	{
		holder.tag.setTag(tag);
		holder.tag.setText(tag);

		int color = getTagColor(tag);
		ViewCompat.setBackgroundTintList(holder.tag, ColorStateList.valueOf(color));
	}

	protected int getTagColor(String tag)
	{
		// The remainder is taken before Math.abs, so even Integer.MIN_VALUE gives an index from 0
		// to 12. For example, "a" hashes to 97, and 97 % 13 is 6, giving COLORS[6]. A hash of -27
		// gives -1, whose absolute value is 1.
		return COLORS[Math.abs(tag.hashCode() % COLORS.length)];
	}

	/**
	 * Thirteen opaque ARGB tints, indexed by getTagColor.
	 */
	private static final int[] COLORS = new int[] {
			0xFFEF5350,
			0xFFEC407A,
			0xFFAB47BC,
			0xFF7E57C2,
			0xFF5C6BC0,
			0xFF2196F3,
			0xFF039BE5,
			0xFF0097A7,
			0xFF009688,
			0xFF43A047,
			0xFF689F38,
			0xFFF57F17,
			0xFFEF6C00
	};

	@CalledByReflection
	public void onClickTag(View view)
	{
		// The string comes from the view tag that bindTag set on this chip.
		onTagSelected(view, (String) view.getTag());
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		bindTag(holder.itemView.getContext(), getItem(position), holder);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new ViewHolder(LayoutInflater.from(
			parent.getContext()).inflate(viewType, parent, false), this);
	}

	protected abstract void onTagSelected(View view, String tag);
	protected abstract String getItem(int position);
}
