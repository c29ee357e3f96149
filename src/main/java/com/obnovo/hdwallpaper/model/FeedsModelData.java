/*
 * Holds a paged list of feeds fetched over Volley, and is Parcelable together with its next URL,
 * page, timestamp, request keys and append flag. loadFeeds starts fresh from a URL, and
 * loadNextPage follows the stored next URL. Both use fetchFeeds, which cancels the earlier
 * request, picks a plain or authenticated GET by login state, and asks for a generic Type. The
 * wrapped listener accepts only a TypeFeeds response, resets or extends the list, and caches the
 * new page in FeedsModel; errors clear nextUrl.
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
import com.obnovo.hdwallpaper.spirit.data.Feed;
import com.obnovo.hdwallpaper.spirit.data.Feeds;
import com.obnovo.hdwallpaper.spirit.data.Type;
import com.obnovo.hdwallpaper.spirit.data.TypeFeeds;
import com.obnovo.hdwallpaper.spirit.request.Requests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeedsModelData implements Parcelable {

	private List<Feed> feeds;
	private Request<?> request;
	private String nextUrl;
	private int page = -1;
	private Set<String> requestKeys = new HashSet<String>();
	/**
	 * Set by FeedsModel.resolveFeeds to the cache time it last resolved against; an equal value
	 * lets resolveFeeds skip the work.
	 */
	private long timestamp;
	private boolean append = true;

	public int getPage() {
		return page;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * True before the first response, and afterwards only while a non-empty next URL is known.
	 */
	public boolean hasMore() {
		return !hasData() || !TextUtils.isEmpty(nextUrl);
	}

	/**
	 * Invalidates each recorded cache key and empties the set.
	 */
	public void cancelRequests() {
		RequestManager.getInstance().invalidateKeys(requestKeys);
		requestKeys.clear();
	}

	public boolean hasData() {
		return feeds != null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(feeds);
		dest.writeString(nextUrl);
		dest.writeInt(page);
		ParcelUtils.writeStringSet(dest, requestKeys);
		dest.writeLong(timestamp);
		ParcelUtils.writeBoolean(dest, append);
	}

	public FeedsModelData() {
	}

	public List<Feed> getFeeds() {
		return feeds;
	}

	private Request<?> fetchFeeds(final String url, final Listener<Feeds> listener,
			final ErrorListener errorListener) {

		final boolean useNextUrl = TextUtils.isEmpty(url);
		// A next-page call with nothing left returns null and leaves the current request running.
		if (useNextUrl && !hasMore()) {
			return null;
		}

		final Listener<Type> mListener = new Listener<Type>() {

			@Override
			public void onResponse(Type type) {
				// The request parses into a general Type, so anything other than TypeFeeds is
				// reported to the caller's error listener as "Invalid Type", leaving the list and
				// nextUrl unchanged.
				if (!(type instanceof TypeFeeds)) {
					if (errorListener != null) {
						errorListener.onErrorResponse(new VolleyError("Invalid Type"));
					}
					return;
				}
				final Feeds fv = (Feeds) type;
				// A load from an explicit URL replaces the list rather than extending it.
				if (!useNextUrl) {
					feeds = null;
				}
				nextUrl = fv.getNextUrl();
				final List<Feed> fList = fv.getFeedList();
				if (append && fList != null) {
					if (feeds == null) {
						feeds = new ArrayList<Feed>();
					}
					feeds.addAll(fList);
				}
				// Only this page is cached, and cacheFeeds ignores a null list.
				FeedsModel.getInstance().cacheFeeds(fList);
				if (listener != null) {
					listener.onResponse(fv);
				}
			}
		};

		final ErrorListener mErrorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Once data exists, a null nextUrl makes hasMore false, so loadNextPage returns
				// null.
				nextUrl = null;
				if (errorListener != null) {
					errorListener.onErrorResponse(error);
				}
			}
		};

		// Keeps at most one in-flight request per instance by cancelling the previous one first.
		if (request != null) {
			request.cancel();
		}

		if (UserManager.getInstance().isLoggedOut()) {
			request = Requests.requestByGet(useNextUrl ? nextUrl : url, Type.class, mListener,
					mErrorListener);
		} else {
			request = Requests.requestByGetAuth(useNextUrl ? nextUrl : url,
					Type.class, mListener, mErrorListener);
		}

		if (request != null) {
			// Tagging with this lets cancel() drop the request through RequestManager.cancelAll,
			// and the cache key is what cancelRequests invalidates.
			request.setTag(this);
			requestKeys.add(request.getCacheKey());
		}

		return request;
	}

	public Request<?> loadFeeds(final String url, final Listener<Feeds> listener,
			final ErrorListener errorListener) {
		return fetchFeeds(url, listener, errorListener);
	}

	public Request<?> loadNextPage(final Listener<Feeds> listener,
			final ErrorListener errorListener) {
		return fetchFeeds(null, listener, errorListener);
	}

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<FeedsModelData> CREATOR = new Parcelable.Creator<FeedsModelData>() {

		@Override
		public FeedsModelData createFromParcel(Parcel source) {
			return new FeedsModelData(source);
		}

		@Override
		public FeedsModelData[] newArray(int size) {
			return new FeedsModelData[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel wrote them.
	 */
	private FeedsModelData(Parcel source) {
		this.feeds = (List<Feed>) source.readValue(Feed.class.getClassLoader());
		this.nextUrl = source.readString();
		this.page = source.readInt();
		this.requestKeys = ParcelUtils.readStringSet(source);
		this.timestamp = source.readLong();
		this.append = ParcelUtils.readBoolean(source);
	}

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

}
