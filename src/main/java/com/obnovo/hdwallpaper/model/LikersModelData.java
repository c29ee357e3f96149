/*
 * Keeps one paged list of likers loaded through Volley, together with the next-page url, the
 * request in flight and the cache keys of every request it issued. load continues from the stored
 * next-page url, while loadPage with a non-empty url starts the list over from that url. Both go
 * through request, whose listener appends each page and pushes the whole list into LikersModel's
 * cache. The list, next url, cache keys and accumulate flag survive a Parcel round trip, but the
 * live request does not.
 */
package com.obnovo.hdwallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.request.volley.RequestManager;
import com.obnovo.commons.utils.ParcelUtils;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Liker;
import com.obnovo.hdwallpaper.spirit.data.Likeres;
import com.obnovo.hdwallpaper.spirit.request.Requests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LikersModelData implements Parcelable
{
    private List<Liker> likers;
    private Request<Likeres> likersRequest;
    private String nextUrl;
    private Set<String> cacheKeys = new HashSet<>();
    /**
     * When false, responses still update nextUrl but add nothing to likers.
     */
    private boolean accumulate = true;

    public boolean hasMore()
    {
        // True before the first page, then only while the server supplied a next url; e.g. after a
        // last page with no next url this is false and load returns null without making a request.
        return (!hasLikers() || !TextUtils.isEmpty(nextUrl));
    }

    public void cancelRequests()
    {
        RequestManager manager = RequestManager.getInstance();
        // Invalidates the cached responses of every request issued since the last clear, then
        // empties the set so later calls start fresh.
        manager.invalidateKeys(cacheKeys);
        cacheKeys.clear();
    }

    public boolean hasLikers()
    {
        return likers != null;
    }

    public boolean isLoading()
    {
        // True only after a request was issued and before it was cancelled or its response was
        // delivered.
        return likersRequest != null
                && !likersRequest.isCanceled()
                && !likersRequest.hasHadResponseDelivered();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here must match the read order in the Parcel constructor.
        dest.writeValue(likers);
        dest.writeString(nextUrl);
        ParcelUtils.writeStringSet(dest, cacheKeys);
        ParcelUtils.writeBoolean(dest, accumulate);
    }

    public LikersModelData()
    {
    }

    public List<Liker> getLikers()
    {
        return likers;
    }

    private Request<Likeres> request(final String url,
                                     final Response.Listener<Likeres> listener,
                                     final Response.ErrorListener errorListener)
    {
        // An empty url means "continue from the stored next page url"
        final boolean usePageUrl = TextUtils.isEmpty(url);
        // With no more pages there is nothing to fetch, so null is returned and the current
        // request is left untouched.
        if(usePageUrl && !hasMore()) {
            return null;
        }

        Response.Listener<Likeres> pageListener = new Response.Listener<Likeres>() {
            @Override
            public void onResponse(Likeres response)
            {
                // An explicit url restarts the list, so the old items are dropped before this page
                // is added.
                if(!usePageUrl) {
                    likers = null;
                }
                nextUrl = response.getNextUrl();
                List<Liker> likerElements = response.getLikerlist();
                if(accumulate && likerElements != null) {
                    if(likers == null) {
                        likers = new ArrayList<>();
                    }
                    likers.addAll(likerElements);
                }

                // Runs even when nothing was appended, so the cache receives the current list,
                // which may be null.
                LikersModel.getInstance().cacheLikers(likers);

                if(listener != null) {
                    listener.onResponse(response);
                }
            }
        };

        Response.ErrorListener pageErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Clearing the next url makes hasMore false once some likers exist, so paging
                // stops after a failure instead of retrying.
                nextUrl = null;
                if(errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        };

        // Only one request is kept in flight; the previous one is cancelled before its replacement
        // is built.
        if(likersRequest != null) {
            likersRequest.cancel();
        }

        UserManager userManager = UserManager.getInstance();
        if(userManager.isLoggedOut()) {
            likersRequest = Requests.requestByGet(
                    usePageUrl ? nextUrl : url,
                    Likeres.class,
                    pageListener,
                    pageErrorListener);
        } else {
            likersRequest = Requests.requestByGetAuth(
                    usePageUrl ? nextUrl : url,
                    Likeres.class,
                    pageListener,
                    pageErrorListener);
        }

        if (likersRequest != null) {
            // The tag lets release cancel everything this instance started, and the cache key is
            // kept for cancelRequests.
            likersRequest.setTag(this);
            cacheKeys.add(likersRequest.getCacheKey());
        }

        return likersRequest;
    }

    public Request<Likeres> loadPage(final String url,
                                     final Response.Listener<Likeres> listener,
                                     final Response.ErrorListener errorListener)
    {
        return request(url, listener, errorListener);
    }

    /**
     * Reads fields back in the order writeToParcel wrote them; the Liker class loader is needed to
     * rebuild the list elements.
     */
    private LikersModelData(Parcel in)
    {
        //noinspection unchecked
        likers = (List)in.readValue(Liker.class.getClassLoader());
        nextUrl = in.readString();
        cacheKeys = ParcelUtils.readStringSet(in);
        accumulate = ParcelUtils.readBoolean(in);
    }

    public Request<Likeres> load(
            final Response.Listener<Likeres> listener,
            final Response.ErrorListener errorListener)
    {
        return request(null, listener, errorListener);
    }

    public void release()
    {
        // Dropping the reference makes isLoading false at once, before cancelAll cancels the
        // requests tagged with this instance.
        likersRequest = null;
        RequestManager.getInstance().cancelAll(this);
    }

    public static final Creator<LikersModelData> CREATOR = new Creator<LikersModelData>()
    {
        @Override
        public LikersModelData createFromParcel(Parcel in)
        {
            return new LikersModelData(in);
        }

        @Override
        public LikersModelData[] newArray(int size)
        {
            return new LikersModelData[size];
        }
    };
}
