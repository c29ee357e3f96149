/*
 * Holds a paged list of followers loaded over Volley, and is Parcelable with its next URL, request
 * keys and append flag. loadFollowers starts from a given URL, and loadNextPage continues from the
 * stored next URL. Both go through fetchFollowers, which cancels any previous request, chooses a
 * plain or authenticated GET by login state, and wraps the caller's listeners. On success nextUrl
 * is updated, the page appended, and the whole accumulated list cached in FollowersModel before
 * the caller is told; on error nextUrl is cleared. setFollowers replaces the list directly, which
 * also changes what hasData and hasMore report.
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
import com.obnovo.hdwallpaper.spirit.data.Follows;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.request.Requests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FollowersModelData implements Parcelable {

	private List<SimpleUser> followers;
	private Request<Follows> request;
	private String nextUrl;
	private Set<String> requestKeys = new HashSet<String>();
	private boolean append = true;

	/**
	 * True when no list is held, or when the last response gave a non-empty next URL.
	 */
	public boolean hasMore() {
		return !hasData() || !TextUtils.isEmpty(nextUrl);
	}

	/**
	 * Invalidates every recorded cache key, then empties the set.
	 */
	public void cancelRequests() {
		RequestManager.getInstance().invalidateKeys(requestKeys);
		requestKeys.clear();
	}

	public boolean hasData() {
		return followers != null;
	}

	/**
	 * Pending means a request exists, was not cancelled, and has not yet had its response
	 * delivered.
	 */
	public boolean isRequestPending() {
		return request != null && !request.isCanceled() && !request.hasHadResponseDelivered();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(followers);
		dest.writeString(nextUrl);
		ParcelUtils.writeStringSet(dest, requestKeys);
		ParcelUtils.writeBoolean(dest, append);
	}

	public FollowersModelData() {
	}

	public List<SimpleUser> getFollowers() {
		return followers;
	}

	private Request<Follows> fetchFollowers(final String url,
			final Listener<Follows> listener, final ErrorListener errorListener) {

		final boolean useNextUrl = TextUtils.isEmpty(url);
		// A next-page call with nothing more to load returns null and leaves the current request
		// running.
		if (useNextUrl && !hasMore()) {
			return null;
		}

		final Listener<Follows> mListener = new Listener<Follows>() {

			@Override
			public void onResponse(Follows follows) {
				// An explicit URL means a fresh load, so the old list is discarded before this
				// page is added.
				if (!useNextUrl) {
					followers = null;
				}
				nextUrl = follows.getNextUrl();
				List<SimpleUser> fList = follows.getFollowsList();
				if (append && fList != null) {
					if (followers == null) {
						followers = new ArrayList<SimpleUser>();
					}
					followers.addAll(fList);
				}
				// The whole accumulated list is cached, not only this page, so earlier followers
				// are put again under their usernames.
				FollowersModel.getInstance().cacheFollowers(followers);
				if (listener != null) {
					listener.onResponse(follows);
				}
			}
		};

		ErrorListener mErrorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// With a list held, clearing nextUrl makes hasMore false and stops further
				// next-page loads.
				nextUrl = null;
				if (errorListener != null) {
					errorListener.onErrorResponse(error);
				}
			}
		};

		// Cancels the earlier request before replacing it, so at most one stays in flight.
		if (request != null) {
			request.cancel();
		}

		if (UserManager.getInstance().isLoggedOut()) {
			request = Requests.requestByGet(useNextUrl ? nextUrl : url, Follows.class, mListener,
					mErrorListener);
		} else {
			request = Requests.requestByGetAuth(useNextUrl ? nextUrl : url, Follows.class,
					mListener, mErrorListener);
		}

		// The tag lets cancel() reach the request through cancelAll, and the cache key lets
		// cancelRequests invalidate it.
		if (request != null) {
			request.setTag(this);
			requestKeys.add(request.getCacheKey());
		}

		return request;
	}

	public Request<Follows> loadFollowers(final String url, final Listener<Follows> listener,
			final ErrorListener errorListener) {
		return fetchFollowers(url, listener, errorListener);
	}

	public Request<Follows> loadNextPage(final Listener<Follows> listener,
			final ErrorListener errorListener) {
		return fetchFollowers(null, listener, errorListener);
	}

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<FollowersModelData> CREATOR = new Parcelable.Creator<FollowersModelData>() {

		@Override
		public FollowersModelData createFromParcel(Parcel source) {
			return new FollowersModelData(source);
		}

		@Override
		public FollowersModelData[] newArray(int size) {
			return new FollowersModelData[size];
		}
	};

	private FollowersModelData(Parcel source) {
		this.followers = (List<SimpleUser>) source.readValue(SimpleUser.class.getClassLoader());
		this.nextUrl = source.readString();
		this.requestKeys = ParcelUtils.readStringSet(source);
		this.append = ParcelUtils.readBoolean(source);
	}

	public void cancel() {
		request = null;
		RequestManager.getInstance().cancelAll(this);
	}

	public void setFollowers(List<SimpleUser> followers) {
		this.followers = followers;
	}
}
