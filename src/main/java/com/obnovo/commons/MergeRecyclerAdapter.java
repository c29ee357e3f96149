/*
 * Concatenates several RecyclerView adapters into one, and adds loose views as StaticViewAdapter
 * children. Positional calls walk the children and subtract each child's item count to find the
 * owning child and the local position. getItemViewType records which child produced each view
 * type. onCreateViewHolder then looks the type up so that the same child creates the holder, so it
 * depends on getItemViewType having been called for that type first. Each child gets one
 * ForwardingDataObserver, stored at the same index as the child, which re-raises the child's
 * changes shifted by the child's offset.
 */
package com.obnovo.commons;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

@SuppressWarnings({"unused", "WeakerAccess"})
public class MergeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final ArrayList<RecyclerView.Adapter> adapters = new ArrayList<>();
	// Maps a view type to the child that last returned it; if two children return the same type,
	// the later lookup overwrites the earlier entry.
	private final SparseArrayCompat<RecyclerView.Adapter> adaptersByViewType = new SparseArrayCompat<>();
	// Kept parallel to adapters: observers.get(i) is registered on adapters.get(i), and
	// clearAdapters relies on that to unregister each one.
	private final ArrayList<ForwardingDataObserver> observers = new ArrayList<>();

	public MergeRecyclerAdapter() {
	}

	public void clearAdapters() {
		for (int i = 0; i < adapters.size(); i++) {
			adapters.get(i).unregisterAdapterDataObserver(observers.get(i));
		}
		observers.clear();
		adapters.clear();
		adaptersByViewType.clear();
		notifyDataSetChanged();
	}

	public View addInflatedView(LayoutInflater inflater, int layoutResId) {
		final View view = inflater.inflate(layoutResId, null);
		addView(view);

		return view;
	}

	// Sums the item counts of the children before the given one, matched by identity. For example,
	// children of 2 and 4 items give the second an offset of 2.
	private int getAdapterOffset(final RecyclerView.Adapter adapter) {
		int listSize = 0;
		for (RecyclerView.Adapter child : adapters) {
			if (child == adapter) {
				return listSize;
			}
			listSize += child.getItemCount();
		}
		throw new IllegalStateException("m_adaptersList DOES NOT contain targetAdapter");
	}

	public void addView(View view) {
		addAdapter(new StaticViewAdapter(view));
	}

	public void addAdapter(final RecyclerView.Adapter adapter) {
		adapters.add(adapter);
		final ForwardingDataObserver observer = new ForwardingDataObserver(adapter);
		observers.add(observer);
		adapter.registerAdapterDataObserver(observer);
		final int listSize = adapter.getItemCount();
		// The new child sits at the end, so its range starts at the new total minus its own count.
		// Adding 4 items after 3 existing ones reports an insertion at position 3 with count 4.
		notifyItemRangeInserted(getItemCount() - listSize, listSize);
	}

	@Override
	public int getItemViewType(int position) {
		for (RecyclerView.Adapter adapter : adapters) {
			int count = adapter.getItemCount();
			if (position < count) {
				int type = adapter.getItemViewType(position);
				adaptersByViewType.put(type, adapter);

				return type;
			}

			position -= count;
		}

		return 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		for (RecyclerView.Adapter adapter : adapters) {
			final int size = adapter.getItemCount();
			if (position < size) {
				adapter.onBindViewHolder(holder, position);
				break;
			}
			position -= size;

		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The type must have been recorded by getItemViewType; an unknown type gets null from the
		// map, and this call then throws NullPointerException.
		return adaptersByViewType.get(viewType).onCreateViewHolder(parent, viewType);
	}

	@Override
	public int getItemCount() {
		int count = 0;
		for (RecyclerView.Adapter child : adapters) {
			count += child.getItemCount();
		}

		return count;
	}

	public final View findViewById(final int viewId) {
		// Negative ids, including View.NO_ID, return null without searching.
		if (viewId < 0) {
			return null;
		}

		for (RecyclerView.Adapter<?> adapter : adapters) {
			if (adapter instanceof StaticViewAdapter) {
				View result = ((StaticViewAdapter) adapter).findView(viewId);
				if (result != null) {
					return result;
				}
			}
		}

		return null;
	}

	/**
	 * Forwards the changes of one child adapter, shifted by its offset in the merged list.
	 */
	public class ForwardingDataObserver extends RecyclerView.AdapterDataObserver {
		private final RecyclerView.Adapter adapter;

		public ForwardingDataObserver(final RecyclerView.Adapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onChanged() {
			// A full change in one child is reported as a full change of the whole merged list.
			notifyDataSetChanged();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			// The offset is recomputed for every event, because children before this one may have
			// grown or shrunk since it was added.
			int adapterOffset = getAdapterOffset(adapter);
			notifyItemRangeInserted(positionStart + adapterOffset, itemCount);
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			int adapterOffset = getAdapterOffset(adapter);
			notifyItemRangeRemoved(positionStart + adapterOffset, itemCount);
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			int adapterOffset = getAdapterOffset(adapter);
			notifyItemRangeChanged(positionStart + adapterOffset, itemCount);
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			int adapterOffset = getAdapterOffset(adapter);
			notifyItemMoved(fromPosition + adapterOffset, adapterOffset + toPosition);
		}
	}
}
