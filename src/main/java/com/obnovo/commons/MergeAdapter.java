/*
 * Presents several ListAdapters as one list, placing their items end to end in the order they were
 * added. Each positional method walks the children and subtracts each child's count from the
 * position until the position falls inside one child. It then forwards the call with that local
 * position. A position past the end yields null, -1, 0 or false. Loose views are added by wrapping
 * them in a ViewsAdapter. A per-child observer re-raises each child's change and invalidation on
 * this adapter.
 */
package com.obnovo.commons;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @noinspection unused, WeakerAccess
 */
public class MergeAdapter extends BaseAdapter {
	private ArrayList<View> views = new ArrayList<>();
	private ArrayList<ListAdapter> adapters = new ArrayList<>();

	public void addInflatedView(LayoutInflater inflater, int layoutResId) {
		View headerView = inflater.inflate(layoutResId, null);
		addViews(headerView);
	}

	@Override
	public int getCount() {
		int count = 0;

		for (ListAdapter adapter : adapters) {
			count += adapter.getCount();
		}

		return (count);
	}

	@Override
	public Object getItem(int position) {
		// For example, with children of 3 and 5 items, position 4 skips the first child (4 - 3 =
		// 1) and returns item 1 of the second.
		for (ListAdapter adapter : adapters) {
			int totalCount = adapter.getCount();

			if (position < totalCount) {
				return (adapter.getItem(position));
			} else {
				position -= totalCount;
			}
		}

		return (null);
	}

	@Override
	public long getItemId(int position) {
		for (ListAdapter adapter : adapters) {
			int count = adapter.getCount();

			if (position < count) {
				return (adapter.getItemId(position));
			} else {
				position -= count;
			}
		}

		return (-1);
	}

	@Override
	public int getItemViewType(int position) {
		// Types are shifted by the type counts of earlier children, so they stay distinct as long
		// as each child's types lie below its own count. With a first child of 2 types, type 0 of
		// the second child becomes 2.
		int typeOffset = 0;

		for (ListAdapter adapter : adapters) {
			int count = adapter.getCount();

			if (position < count) {
				return (typeOffset + adapter.getItemViewType(position));
			} else {
				position -= count;
				typeOffset += adapter.getViewTypeCount();
			}
		}

		return (0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (ListAdapter adapter : adapters) {
			int totalCount = adapter.getCount();

			if (position < totalCount) {
				return (adapter.getView(position, convertView, parent));
			} else {
				position -= totalCount;
			}
		}

		return (null);
	}

	@Override
	public int getViewTypeCount() {
		int total = 0;

		for (ListAdapter adapter : adapters) {
			total += adapter.getViewTypeCount();
		}

		return (Math.max(total, 1)); // at least one view type, even before any adapter is added
	}

	@Override
	public boolean isEnabled(int position) {
		for (ListAdapter adapter : adapters) {
			int totalCount = adapter.getCount();

			if (position < totalCount) {
				return (adapter.isEnabled(position));
			} else {
				position -= totalCount;
			}
		}

		return (false);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Reported as false without asking the children, so the list checks isEnabled for each
		// position.
		return (false);
	}

	public void addViews(View... view) {
		List<View> list = Arrays.asList(view);
		// The views are also kept here so findViewById can search them.
		this.views.addAll(list);
		addAdapter(new ViewsAdapter(list));
	}

	public void addAdapter(ListAdapter adapter) {
		adapters.add(adapter);
		adapter.registerDataSetObserver(new CascadeDataSetObserver());
	}

	/**
	 * Searches only views added through addViews or addInflatedView, in the order they were added,
	 * and returns the first match; rows of other adapters are not searched.
	 */
	public View findViewById(int id) {
		if (null != views) {
			for (View view : views) {
				View rtn = view.findViewById(id);
				if (null != rtn) {
					return rtn;
				}
			}
		}

		return null;
	}

	private class CascadeDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	}
}
