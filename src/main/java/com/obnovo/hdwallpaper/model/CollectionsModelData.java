/*
 * Holds one paged list of collections fetched over Volley, and is Parcelable so it can be saved
 * and restored. loadCollections starts fresh from a given URL, while loadNextPage follows the
 * next-page URL from the last response. Both go through fetchCollections, which cancels the
 * previous request, picks a plain or authenticated GET by login state, and wraps the caller's
 * listeners. On success the wrapper updates nextUrl, appends the page and hands it to the shared
 * CollectionsModel before calling the caller; on failure it clears nextUrl. Each request is tagged
 * with this object and its cache key recorded, so cancel and cancelRequests can reach it later.
 */
package com.obnovo.hdwallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.obnovo.commons.request.volley.RequestManager;
import com.obnovo.commons.utils.ParcelUtils;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Collection;
import com.obnovo.hdwallpaper.spirit.data.Collections;
import com.obnovo.hdwallpaper.spirit.request.Requests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CollectionsModelData implements Parcelable {

	private List<Collection> collections;
	private Request<Collections> request;
	private String nextUrl;
	private Set<String> requestKeys = new HashSet<String>();
	/**
	 * Starts at -1 and is changed only through setPage and the Parcel constructor; the fetch path
	 * here never reads it.
	 */
	private int page = -1;
	private long timestamp;
	private boolean append = true;

	public int getPage() {
		return page;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * True before any data has arrived, so the first loadNextPage still goes out. After that it is
	 * true only while the last response gave a non-empty next URL; for example, collections
	 * non-null with nextUrl null gives false.
	 */
	public boolean hasMore() {
		return !hasData() || !TextUtils.isEmpty(nextUrl);
	}

	/**
	 * Invalidates every cache key recorded by fetchCollections, then forgets them so the set
	 * starts empty again.
	 */
	public void cancelRequests() {
		RequestManager.getInstance().invalidateKeys(requestKeys);
		requestKeys.clear();
	}

	public boolean hasData() {
		return collections != null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes collections, request keys, page and timestamp; the Parcel constructor must read them
	 * back in this same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(collections);
		ParcelUtils.writeStringSet(dest, requestKeys);
		dest.writeInt(page);
		dest.writeLong(timestamp);
	}

	public CollectionsModelData() {
	}

	public List<Collection> getCollections() {
		return collections;
	}

	private Request<?> fetchCollections(final String url, final Listener<Collections> listener,
			final ErrorListener errorListener) {

		// A null or empty url means continue from nextUrl. Returning null here tells the caller
		// there is nothing left to fetch, and it leaves the current request untouched.
		final boolean useNextUrl = TextUtils.isEmpty(url);
		if (useNextUrl && !hasMore()) {
			return null;
		}

		final Listener<Collections> mListener = new Listener<Collections>() {

			@Override
			public void onResponse(Collections collections) {
				// An explicit URL is a fresh load, so the old list is dropped and this page
				// becomes the first one.
				if (!useNextUrl) {
					CollectionsModelData.this.collections = null;
				}
				CollectionsModelData.this.nextUrl = collections.getNextUrl();
				List<Collection> cList = collections.getCollectionList();
				List<Collection> filteredCList = filterCollections(cList);
				if (append && filteredCList != null) {
					if (CollectionsModelData.this.collections == null) {
						CollectionsModelData.this.collections = new ArrayList<Collection>();
					}
					CollectionsModelData.this.collections.addAll(filteredCList);
				}
				CollectionsModel.getInstance().addCollections(filteredCList);
				if (listener != null) {
					listener.onResponse(collections);
				}
			}
		};

		ErrorListener mErrorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Once data exists, a null nextUrl makes hasMore false, so further loadNextPage
				// calls return null until a fresh loadCollections.
				CollectionsModelData.this.nextUrl = null;
				if (errorListener != null) {
					errorListener.onErrorResponse(error);
				}
			}
		};

		// Keeps at most one request per instance in flight by cancelling the earlier one before
		// the field is replaced.
		if (request != null) {
			request.cancel();
		}

		if (UserManager.getInstance().isLoggedOut()) {
			request = Requests.requestByGet(useNextUrl ? nextUrl : url, Collections.class, mListener,
					mErrorListener);
		} else {
			request = Requests.requestByGetAuth(useNextUrl ? nextUrl : url, Collections.class,
					mListener, mErrorListener);
		}

		// The tag lets cancel() drop every request of this instance through
		// RequestManager.cancelAll.
		request.setTag(this);

		requestKeys.add(request.getCacheKey());

		return request;
	}

	public Request<?> loadCollections(final String url, final Listener<Collections> listener,
			final ErrorListener errorListener) {
		return fetchCollections(url, listener, errorListener);
	}

	public Request<?> loadNextPage(final Listener<Collections> listener,
			final ErrorListener errorListener) {
		return fetchCollections(null, listener, errorListener);
	}

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<CollectionsModelData> CREATOR = new Parcelable.Creator<CollectionsModelData>() {

		@Override
		public CollectionsModelData createFromParcel(Parcel source) {
			return new CollectionsModelData(source);
		}

		@Override
		public CollectionsModelData[] newArray(int size) {
			return new CollectionsModelData[size];
		}
	};

	private CollectionsModelData(Parcel source) {
		this.collections = (List<Collection>) source.readValue(Collection.class.getClassLoader());
		this.requestKeys = ParcelUtils.readStringSet(source);
		this.page = source.readInt();
		this.timestamp = source.readLong();
	}

	/**
	 * Clears the field and then cancels by tag, so a later fetch has no old request to cancel.
	 */
	public void cancel() {
		request = null;
		RequestManager.getInstance().cancelAll(this);
	}

	public void setPage(final int page) {
		this.page = page;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Copies the list, keeping only elements that pass the instanceof test, which drops null
	 * entries; for example, [a, null, b] becomes [a, b].
	 */
	private List<Collection> filterCollections(List<Collection> collections) {
		List<Collection> l = new ArrayList<Collection>();
		Collection c;
		for (Iterator<Collection> it = collections.iterator(); it.hasNext();) {
			c = it.next();
			if (c instanceof Collection) {
				l.add((Collection) c);
			}
		}
		return l;
	}
}
