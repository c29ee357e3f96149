/*
 * Shows one gallery as a swipeable pager: a cover page, one page per artwork, and a closing
 * appendix page. On first view creation the gallery is fetched by id over the network and kept in
 * this retained fragment, and a recreated view reuses it. Each page is described by a FragmentItem
 * (a fragment class plus its arguments) in fragmentItems. The adapter creates pages from those
 * items by reflection and writes each page's arguments back into its item when the page is
 * destroyed. The item list and the current page go into the instance state and are read back when
 * the pager is rebuilt.
 */
package com.obnovo.hdwallpaper.gallery;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.GalleryData;
import com.obnovo.hdwallpaper.spirit.manager.GalleryLikesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.ParallaxPagerTransformer;
import com.obnovo.hdwallpaper.system.RxBus;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

import java.util.ArrayList;

public class GalleryFragment extends Fragment implements GalleryLikesManager.SyncListener {
	private String galleryId;

	private Gallery gallery;

	/**
	 * Zero-based pager position to open on; position 0 is the cover, so artwork i sits at position
	 * i + 1.
	 */
	private int currentPage;

	private GalleryFragmentPagerAdapter pagerAdapter;

	private ViewPager viewPager;

	private Unbinder binder;

	/**
	 * Ordered page list backing the adapter; its size is the page count, and restoring from saved
	 * state replaces the whole list.
	 */
	private ArrayList<FragmentItem> fragmentItems = new ArrayList<FragmentItem>();

	public static GalleryFragment newInstance(String galleryId) {
		return newInstance(galleryId, 0);
	}

	/**
	 * index is the pager position to open on; it is stored under KEY_CURRENT_PAGE and read back in
	 * onCreate.
	 */
	public static GalleryFragment newInstance(String galleryId, int index) {
		GalleryFragment fragment = new GalleryFragment();

		Bundle args = new Bundle();

		args.putString("KEY_GALLERY_ID", galleryId);
		args.putInt("KEY_CURRENT_PAGE", index);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retaining the instance keeps gallery and fragmentItems across configuration changes, so
		// onViewCreated can rebuild the pager without another request.
		setRetainInstance(true);

		if (getArguments() != null) {
			galleryId = getArguments().getString("KEY_GALLERY_ID");
			currentPage = getArguments().getInt("KEY_CURRENT_PAGE", 0);
		}

		// A saved position overrides the one from the arguments, so a restored screen reopens on
		// the page last shown.
		if (savedInstanceState != null) {
			currentPage = savedInstanceState.getInt("KEY_CURRENT_PAGE", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gallery, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		binder.unbind();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Reads viewPager, so this relies on the view having been created; each item carries its
		// page's arguments as last written back by destroyItem.
		outState.putInt("KEY_CURRENT_PAGE", viewPager.getCurrentItem());

		outState.putParcelableArrayList("KEY_FRAGMENT_ITEM_LIST", fragmentItems);
	}

	@Override
	public void onStart() {
		super.onStart();

		try {
			String className = getClass().getSimpleName();
			AnalyticsManager manager = AnalyticsManager.getInstance();
			manager.sendScreenViewWithSuffix(getContext(), className);
		} catch (Exception e) {
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		binder = ButterKnife.bind(this, view);

		viewPager = view.findViewById(R.id.view_pager);

        initToolbar();

		// A null gallery means no response has reached this instance yet; otherwise the retained
		// gallery is reused and only the pager is rebuilt.
		if (gallery == null) {
			loadGallery();
		} else {
			// Passing the saved state makes buildPagerAdapter restore the saved item list instead
			// of building a new one from the gallery.
			pagerAdapter = buildPagerAdapter(savedInstanceState);
			ParallaxPagerTransformer pageTransformer = new ParallaxPagerTransformer(R.id.image);
			viewPager.setPageTransformer(false, pageTransformer);

			viewPager.setAdapter(pagerAdapter);

			// Must follow setAdapter, because ViewPager ignores a position when no adapter is
			// attached.
			viewPager.setCurrentItem(currentPage);
		}
	}

	private void initToolbar() {
		Toolbar toolbar = getActivity().findViewById(R.id.toolbar);

		toolbar.setTitle("");
		toolbar.setBackgroundResource(R.color.transparent);
		toolbar.setNavigationIcon(R.drawable.ic_back_white_shadow);

		if (toolbar.getOverflowIcon() != null) {
			int color = getResources().getColor(R.color.white);

			toolbar.getOverflowIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

			toolbar.setOverflowIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_more));
		}
	}

	private void loadGallery() {
		String url = UrlFactory.galleryPageUrl(galleryId);

		Requests.requestByGet(url, GalleryData.class, new Response.Listener<GalleryData>() {
			@Override
			public void onResponse(GalleryData response) {
				// Returns without touching views or fields when FragmentUtils.isInvalid reports
				// this fragment, since the response arrives asynchronously.
				if (FragmentUtils.isInvalid(GalleryFragment.this)) return;

				try {
					gallery = response.getGallery();

					pagerAdapter = buildPagerAdapter(null);
					ParallaxPagerTransformer pageTransformer = new ParallaxPagerTransformer(R.id.image);
					viewPager.setPageTransformer(false, pageTransformer);

					viewPager.setAdapter(pagerAdapter);
					viewPager.setCurrentItem(currentPage);

					// Posts the loaded gallery on RxBus for its subscribers, only after the pager
					// has been set up.
					BusGalleryEvent busGalleryEvent = new BusGalleryEvent(16);
					busGalleryEvent.setGallery(gallery);

					RxBus.getInstance().post(busGalleryEvent);
				} catch (Exception e){
					// Any failure while building pages from the response, such as a gallery with
					// no artwork list, is wrapped in a ParseError and shown through the same toast
					// handler used for network errors.
					e.printStackTrace();

					VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
					handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
					handler.dispatchError(new ParseError(e));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (FragmentUtils.isInvalid(GalleryFragment.this)) return;

				VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
				handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
				handler.dispatchError(error);
			}
		});
	}

	/**
	 * Both GalleryLikesManager sync callbacks are empty, so sync results do not change this
	 * screen.
	 */
	@Override
	public void onSuccess() {

	}

	@Override
	public void onFail(Exception e) {

	}

	/**
	 * FragmentStatePagerAdapter destroys off-screen pages and calls getItem again when they come
	 * back, which is why destroyItem writes arguments back into the items.
	 */
	final class GalleryFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public GalleryFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment = null;
	        try
	        {
	        	FragmentItem fragmentItem = getFragmentItem(position);

	            // Calls a public static no-argument newInstance on the page class; if that call
	            // throws, the exception is printed and null is returned.
	            fragment = (Fragment) fragmentItem.getFragmentClass().getMethod("newInstance").invoke(null);

	            Bundle storedArguments = fragmentItem.getArguments();
	            Bundle newArguments = fragment.getArguments();

	            // With no stored arguments the page still gets a non-null Bundle, reusing the one
	            // newInstance set if there is one.
	            if (storedArguments == null) {
                    if (newArguments == null) {
                        newArguments = new Bundle();
                    }
                    fragment.setArguments(newArguments);
                } else {
                    // A stored gallery is replaced with this fragment's current gallery object, so
                    // a page rebuilt from saved arguments sees the same gallery as its host.
                    if (storedArguments.containsKey("KEY_GALLERY")) {
                        storedArguments.remove("KEY_GALLERY");
                        storedArguments.putParcelable("KEY_GALLERY", gallery);
                    }

                    fragment.setArguments(storedArguments);
                }
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }

	        return fragment;
		}

		private FragmentItem getFragmentItem(int position) {
			return fragmentItems.get(position);
		}

		@Override
		public int getCount() {
			return fragmentItems.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Fragment fragment = (Fragment) object;

			// Copies the page's arguments into its item before the page is removed, so anything
			// the page kept in its arguments comes back through getItem next time.
			getFragmentItem(position).setArguments(fragment.getArguments());

			super.destroyItem(container, position, object);
		}
	}

	/**
	 * Without saved state, the list is rebuilt as cover, artworks, then appendix. A gallery with 3
	 * artworks yields 5 items: the cover at 0, artworks 0 to 2 at positions 1 to 3, and the
	 * appendix at 4.
	 */
	private GalleryFragmentPagerAdapter buildPagerAdapter(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			fragmentItems = savedInstanceState.getParcelableArrayList("KEY_FRAGMENT_ITEM_LIST");
		} else {
			// the retained list may still hold the pages of an earlier view
			fragmentItems.clear();

			// cover
			Bundle coverArgs = new Bundle();
			coverArgs.putParcelable("KEY_GALLERY", gallery);
			fragmentItems.add(new FragmentItem(GalleryCoverFragment.class, null, coverArgs));

			for (int i = 0; i < gallery.getArtworkList().size(); i++) {
				Bundle pageArgs = new Bundle();
				// KEY_ARTWORK_INDEX indexes the artwork list and is one less than the page's pager
				// position.
				pageArgs.putInt("KEY_ARTWORK_INDEX", i);
				pageArgs.putParcelable("KEY_GALLERY", gallery);

				fragmentItems.add(new FragmentItem(GalleryPageFragment.class, null, pageArgs));
			}

			// appendix
			Bundle appendixArgs = new Bundle();
			appendixArgs.putParcelable("KEY_GALLERY", gallery);

			fragmentItems.add(new FragmentItem(GalleryPageAppendixFragment.class, null, appendixArgs));
		}

		return new GalleryFragmentPagerAdapter(getChildFragmentManager());
	}


	public static final class FragmentItem implements Parcelable {
		Class fragmentClass;
		Bundle arguments;

		protected FragmentItem(Parcel in) {
			// Reads in the order writeToParcel writes, class first and then the Bundle. It uses
			// this class's loader so parcelables inside the Bundle, such as the gallery, can be
			// rebuilt.
			fragmentClass = (Class) in.readSerializable();
			arguments = in.readBundle(FragmentItem.class.getClassLoader());
		}

		public FragmentItem(Class fragmentClass, Fragment.SavedState state, Bundle arguments) {
			this.fragmentClass = fragmentClass;
			this.arguments = arguments;
		}

		public static final Creator<FragmentItem> CREATOR = new Creator<FragmentItem>() {
			@Override
			public FragmentItem createFromParcel(Parcel in) {
				return new GalleryFragment.FragmentItem(in);
			}

			@Override
			public GalleryFragment.FragmentItem[] newArray(int size) {
				return new GalleryFragment.FragmentItem[size];
			}
		};

		public Bundle getArguments() {
			return arguments;
		}

		public Class getFragmentClass() {
			return fragmentClass;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeSerializable(fragmentClass);
			out.writeBundle(arguments);
		}

		public void setArguments(Bundle arguments) {
			this.arguments = arguments;
		}
	}
}
