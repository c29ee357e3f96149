/*
 * Lists the albums held by the shared image warehouse and reports the chosen album's id to the
 * host activity. The inner adapter reads the box count and boxes from the warehouse and keeps the
 * selection in selectedPosition; it is wrapped in a merge adapter once the view exists. A storage
 * callback registered with the warehouse refreshes the list on changes and selects the first album
 * after a refresh. The callback is removed again when the view is destroyed.
 */
package com.obnovo.hdwallpaper.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.imagewarehouse.ImageWarehouse;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.MediaBox;

public class GalleryAlbumsFragment extends Fragment
{
	RecyclerView m_listView;

	private MergeRecyclerAdapter mergeAdapter;

	private Unbinder unbinder;

	private OnAlbumSelectedListener listener;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try{
			// The host must implement the listener; otherwise attaching fails with a message
			// naming the activity.
			listener = (GalleryAlbumsFragment.OnAlbumSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnAlbumSelectedListener");
		}
	}

	/**
	 * Position of the selected album, shared by the adapter and the storage callback; starts at 0.
	 */
	private int selectedPosition;

	private GalleryAlbumsAdapter albumsAdapter = new GalleryAlbumsAdapter()
	{
		@Override
		public int getItemCount()
		{
			return ImageWarehouse.getInstance().getBoxCount();
		}

		@Override
		protected MediaBox getAlbum(int position)
		{
			return ImageWarehouse.getInstance().getBoxAt(position);
		}

		@Override
		protected boolean isSelected(int position)
		{
			return selectedPosition == position;
		}

		@Override
		protected void selectAlbum(MediaBox album, int position)
		{
			selectedPosition = position;
			// The position is recorded before the check in onAlbumSelected, so it changes even
			// while the warehouse is refreshing.
			onAlbumSelected(album);
		}

		@Override
		public GalleryAlbumsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// Uses the fragment's inflater with the base adapter's three-argument creation method.
			return onCreateViewHolder(GalleryAlbumsFragment.this.getLayoutInflater(), parent, viewType);
		}

		@Override
		public void onBindViewHolder(GalleryAlbumsAdapter.ViewHolder holder, int position)
		{
			bindAlbum(getActivity(), position, holder);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_gallery_albums, container, false);
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		unbinder = ButterKnife.bind(this, view);

		mergeAdapter = new MergeRecyclerAdapter();
		mergeAdapter.addAdapter(albumsAdapter);
		m_listView.setAdapter(mergeAdapter);

		// Registration comes after mergeAdapter is set, because both callbacks use it.
		registerStorageCallback();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		unbinder.unbind();

		if (mergeAdapter != null) {
			mergeAdapter.clearAdapters();
		}
		// Removing the callback pairs with the add in registerStorageCallback, so warehouse events
		// stop reaching this fragment once its view is gone.
		ImageWarehouse.getInstance().removeCallback(storageCallback);
	}

	@Override
	public void onStart() {
		super.onStart();
		final String className = this.getClass().getSimpleName();
		try
		{
			// A failure to send the screen view is caught, so it cannot stop the fragment from
			// starting.
			AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), className);
		} catch (Exception exception) {
		}
	}

	private ImageWarehouse.StorageCallback storageCallback = null;

	private void registerStorageCallback()
	{
		storageCallback = new ImageWarehouse.StorageCallback() {
			@Override
			public void onStorageChanged() {
				// Events that arrive when the fragment is no longer valid are ignored.
				if (FragmentUtils.isInvalid(GalleryAlbumsFragment.this)) {
					return;
				}

				mergeAdapter.notifyDataSetChanged();
			}

			@Override
			public void onRefreshFinished() {
				if (FragmentUtils.isInvalid(GalleryAlbumsFragment.this)) {
					return;
				}

				// After a refresh the selection resets to the first box, and its id is sent to the
				// host as if the user had chosen it.
				selectedPosition = 0;
				mergeAdapter.notifyDataSetChanged();
				String initAlbumId = ImageWarehouse.getInstance().getBoxAt(0).getId();
				listener.onAlbumIdSelected(initAlbumId);
			}
		};

		ImageWarehouse.getInstance().startObserving(getContext());
		ImageWarehouse.getInstance().addCallback(storageCallback);
	}

	public interface OnAlbumSelectedListener {
		void onAlbumIdSelected(String albumId);
	}

	protected void onAlbumSelected(MediaBox album) {
		// While the warehouse refreshes, the choice is neither reported nor redrawn;
		// onRefreshFinished later reports the first album instead.
		if (!ImageWarehouse.getInstance().isRefreshing()) {
			listener.onAlbumIdSelected(album.getId());
			albumsAdapter.notifyDataSetChanged();
		}
	}
}
