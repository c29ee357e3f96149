/*
 * Holds a paged list of comments loaded over Volley and carries it across Parcel round trips.
 * loadComments starts fresh from a URL, and loadNextPage continues from the stored next URL. Both
 * run fetchComments, which cancels any earlier request, chooses a plain or authenticated GET by
 * login state, and wraps the caller's listeners. A successful page updates nextUrl, is appended,
 * and the whole accumulated list is cached in CommentsModel before the caller is told; an error
 * clears nextUrl.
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
import com.obnovo.hdwallpaper.spirit.data.Comment;
import com.obnovo.hdwallpaper.spirit.data.Comments;
import com.obnovo.hdwallpaper.spirit.request.Requests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommentsModelData implements Parcelable {

	private List<Comment> comments;
	private Request<Comments> request;
	private String nextUrl;
	private Set<String> requestKeys = new HashSet<String>();
	private boolean append = true;

	public boolean hasMore() {
		return !hasData() || !TextUtils.isEmpty(nextUrl);
	}

	public boolean hasData() {
		return comments != null;
	}

	/**
	 * Pending means a request exists, was not cancelled, and has not yet delivered a response;
	 * after cancel() it is false because the field is null.
	 */
	public boolean isRequestPending() {
		return request != null && !request.isCanceled() && !request.hasHadResponseDelivered();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the Parcel constructor exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(comments);
		dest.writeString(nextUrl);
		ParcelUtils.writeStringSet(dest, requestKeys);
		ParcelUtils.writeBoolean(dest, append);
	}

	public CommentsModelData() {
	}

	public List<Comment> getComments() {
		return comments;
	}

	private Request<Comments> fetchComments(final String url, final Listener<Comments> listener,
			final ErrorListener errorListener) {

		// A null or empty url selects the next-page path; with data loaded and no next URL, it
		// returns null without touching the current request.
		final boolean useNextUrl = TextUtils.isEmpty(url);
		if (useNextUrl && !hasMore()) {
			return null;
		}

		final Listener<Comments> mListener = new Listener<Comments>() {

			@Override
			public void onResponse(Comments cv) {
				if (!useNextUrl) {
					comments = null;
				}
				nextUrl = cv.getNextUrl();
				List<Comment> cList = cv.getCommentsList();
				if (append && cList != null) {
					if (comments == null) {
						comments = new ArrayList<Comment>();
					}
					comments.addAll(cList);
				}
				// Passes the whole accumulated list, not only this page, so earlier comments are
				// put again under their UUIDs on every response.
				CommentsModel.getInstance().cacheComments(comments);
				if (listener != null) {
					listener.onResponse(cv);
				}
			}
		};

		ErrorListener mErrorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// With data present, a null nextUrl makes hasMore false, stopping next-page loads
				// until a fresh loadComments.
				nextUrl = null;
				if (errorListener != null) {
					errorListener.onErrorResponse(error);
				}
			}
		};

		// Cancels the earlier request first, so at most one stays in flight per instance.
		if (request != null) {
			request.cancel();
		}

		if (UserManager.getInstance().isLoggedOut()) {
			request = Requests.requestByGet(useNextUrl ? nextUrl : url, Comments.class, mListener,
					mErrorListener);
		} else {
			request = Requests.requestByGetAuth(useNextUrl ? nextUrl : url, Comments.class,
					mListener, mErrorListener);
		}

		// Only a non-null request is tagged for cancel() and has its cache key recorded.
		if (request != null) {
			request.setTag(this);
			requestKeys.add(request.getCacheKey());
		}

		return request;
	}

	public Request<Comments> loadComments(final String url, final Listener<Comments> listener,
			final ErrorListener errorListener) {
		return fetchComments(url, listener, errorListener);
	}

	public Request<Comments> loadNextPage(final Listener<Comments> listener,
			final ErrorListener errorListener) {
		return fetchComments(null, listener, errorListener);
	}

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<CommentsModelData> CREATOR = new Parcelable.Creator<CommentsModelData>() {

		@Override
		public CommentsModelData createFromParcel(Parcel source) {
			return new CommentsModelData(source);
		}

		@Override
		public CommentsModelData[] newArray(int size) {
			return new CommentsModelData[size];
		}
	};

	private CommentsModelData(Parcel source) {
		this.comments = (List<Comment>) source.readValue(Comment.class.getClassLoader());
		this.nextUrl = source.readString();
		this.requestKeys = ParcelUtils.readStringSet(source);
		this.append = ParcelUtils.readBoolean(source);
	}

	public void cancel() {
		request = null;
		RequestManager.getInstance().cancelAll(this);
	}
}
