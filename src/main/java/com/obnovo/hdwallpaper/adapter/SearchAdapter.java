/*
 * Base for list adapters that reuse row views with the convert-view pattern. getItemView inflates
 * the subclass's layout only when no view is handed back for reuse, and stores a ViewHolder in
 * that view's tag. On reuse it reads the holder back from the tag. Binding is delegated to
 * bindItemView, and any exception there is logged instead of propagated, so the row is still
 * returned.
 */
package com.obnovo.hdwallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnovo.commons.Log;

public abstract class SearchAdapter extends BaseAdapter
{
	public static class ViewHolder
	{
		private View view;

		public ViewHolder(View view)
		{
			this.view = view;
		}

		public View getView()
		{
			return view;
		}
	}

	protected abstract int getLayoutId();
	protected abstract void bindItemView(Context context, ViewHolder viewHolder, Object object);

	@Override
	public long getItemId(int position)
	{
		// Ids equal positions, so an item's id changes when items are inserted or removed before
		// it.
		return position;
	}

	public View getItemView(Context context, LayoutInflater inflater, int position,
		View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if(convertView == null)
		{
			convertView = inflater.inflate(getLayoutId(), parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else
		{
			// This cast assumes every reused view was created by this method, since only those
			// carry a ViewHolder tag.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try
		{
			bindItemView(context, viewHolder, getItem(position));
		} catch(Exception e)
		{
			Log.error(e);
		}

		return convertView;
	}
}
