/*
 * Per-fragment page state for a paged background list: headers, the backgrounds loaded so far, the
 * next-page url and the Volley request in flight. The public load methods all go through one
 * private fetch method. Each fetch cancels the previous request, picks an authenticated or plain
 * GET by login state and records the request's cache key. Responses update this object's lists and
 * feed every fetched Background into the shared BackgroundsModel cache. The object is Parcelable,
 * so it can be restored, but the live request is not restored with it.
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
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Backgrounds;
import com.obnovo.hdwallpaper.spirit.data.Header;
import com.obnovo.hdwallpaper.spirit.data.Type;
import com.obnovo.hdwallpaper.spirit.data.TypeBackground;
import com.obnovo.hdwallpaper.spirit.data.TypeBackgrounds;
import com.obnovo.hdwallpaper.spirit.request.Requests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BackgroundsModelData implements Parcelable {

    private List<Header> headers;

    private List<Background> backgrounds;
    private String nextUrl;

    /**
     * Starts at -1. It is only stored, read back and parcelled here; nothing in this class changes
     * it.
     */
    private int page = -1;
    /**
     * Cache keys of every request made through this object, kept so cancelRequests can invalidate
     * them later.
     */
    private Set<String> requestKeys = new HashSet<> ();
    private Request<?> request;
    private boolean appendResults = true;
    /**
     * Stamp written by BackgroundsModel.mergeBackgrounds to skip merges when the cache has not
     * changed since the last one.
     */
    private long timestamp;

    public List<Header> getHeaders () {
        return headers;
    }


    /**
     * Drops the request reference and cancels everything tagged with this object, because each
     * request gets this as its tag when created.
     */
    public void cancel () {
        request = null;
        RequestManager.getInstance ().cancelAll (this);
    }

    public int getPage () {
        return page;
    }

    public long getTimestamp () {
        return timestamp;
    }

    public boolean hasMore () {
        // True before the first page arrives (no list yet) or while a next url exists. For
        // example, once a page returns with no next url, this is false and loadBackgrounds returns
        // null.
        return !hasBackgrounds () || !TextUtils.isEmpty (nextUrl);
    }

    public void cancelRequests () {
        // Unlike cancel, this leaves the in-flight request alone and only invalidates the recorded
        // cache keys.
        RequestManager.getInstance ().invalidateKeys (requestKeys);
        requestKeys.clear ();
    }

    public boolean hasBackgrounds () {
        return backgrounds != null;
    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeValue (headers);
        dest.writeValue (backgrounds);
        dest.writeString (nextUrl);
        dest.writeInt (page);
        ParcelUtils.writeStringSet (dest, requestKeys);
        dest.writeLong (timestamp);
        ParcelUtils.writeBoolean (dest, appendResults);
    }

    public boolean isRequestPending () {
        // False after restore from a parcel, since the request is not parcelled.
        return request != null && !request.isCanceled () && !request.hasHadResponseDelivered ();
    }

    public BackgroundsModelData () {
    }

    public Request<?> loadBackground (String url, final Response.Listener<Background> listener, final Response.ErrorListener errorListener) {
        return fetchBackground (url, listener, errorListener);
    }

    public Request<?> loadBackgroundPage (String url, final Response.Listener<Backgrounds> listener, final Response.ErrorListener errorListener) {
        return fetchBackgrounds (url, listener, errorListener);
    }

    public Request<?> loadBackgrounds (final Response.Listener<Backgrounds> listener, final Response.ErrorListener errorListener) {
        return fetchBackgrounds (null, listener, errorListener);
    }


    private Request<?> fetchBackgrounds (String url, final Response.Listener<Backgrounds> listener, final Response.ErrorListener errorListener) {
        // A null or empty url means paging: the stored nextUrl becomes the target. A non-empty url
        // fetches from that address and restarts the list.
        final boolean useNextUrl = TextUtils.isEmpty (url);
        if (useNextUrl && !hasMore ()) {
            return null;
        }
        Response.Listener<Type> response = new Response.Listener<Type> () {
            @Override
            public void onResponse (Type response) {

                // Once the response is a TypeBackgrounds, it is cast to Backgrounds. Any other
                // type is reported to the caller as an error.
                if (response instanceof TypeBackgrounds) {
                    Backgrounds newImages = (Backgrounds) response;

                    // Fetching from an explicit url restarts the list, so the old headers and
                    // backgrounds are discarded before the new page is added.
                    if (!useNextUrl) {
                        headers = null;
                        backgrounds = null;
                    }

                    BackgroundsModelData.this.nextUrl = newImages.getNextUrl ();
                    List<Header> headers = newImages.getHeadersList ();

                    // Headers are only taken from explicit-url responses; follow-up pages never
                    // add headers.
                    if (headers != null && !useNextUrl) {
                        if (BackgroundsModelData.this.headers == null) {
                            BackgroundsModelData.this.headers = new ArrayList<> ();
                        }
                        BackgroundsModelData.this.headers.addAll (headers);
                    }

                    List<Background> backgrounds = newImages.getBackgroundsList ();
                    // With appendResults off, the page still reaches the shared cache and the
                    // listener, but is not kept here. After an explicit-url fetch, the list stays
                    // null, so hasMore stays true.
                    if(appendResults && backgrounds != null){
                        if(BackgroundsModelData.this.backgrounds == null){
                            BackgroundsModelData.this.backgrounds = new ArrayList<> ();
                        }

                        BackgroundsModelData.this.backgrounds.addAll (backgrounds);
                    }

                    // Every fetched background goes into the shared cache, even when it is not
                    // appended here.
                    BackgroundsModel.getInstance ().addBackgrounds (backgrounds);

                    if (listener != null) {
                        listener.onResponse (newImages);
                    }
                } else if (errorListener != null) {
                    errorListener.onErrorResponse (new VolleyError ("Invalid Type"));
                }

            }
        };

        Response.ErrorListener error = new Response.ErrorListener () {
            @Override
            public void onErrorResponse (VolleyError error) {

                // Clearing nextUrl stops further paging after a failure once some backgrounds are
                // loaded, because hasMore then returns false.
                BackgroundsModelData.this.nextUrl = null;

                if(errorListener != null){
                    errorListener.onErrorResponse (error);
                }
            }
        };

        // Only one request per object is kept in flight; cancelling in Volley also stops the old
        // response from being delivered.
        if (request != null) {
            request.cancel ();
        }


            // Logged-out users get a plain GET; otherwise the authenticated variant is used for
            // the same target.
            if(UserManager.getInstance ().isLoggedOut ()) {
                request = Requests.requestByGet (useNextUrl ? this.nextUrl : url, Type.class, response, error);
            }else {
                request = Requests.requestByGetAuth (useNextUrl ? this.nextUrl : url, Type.class, response, error);
            }

        // Tag and cache key are only recorded when a request was returned.
        if (request != null) {
            request.setTag (this);
            requestKeys.add (request.getCacheKey ());
        }

        return request;
    }


    /**
     * Fetches a single background by url. The caller's error listener is passed straight to the
     * request, so a failure here does not touch nextUrl.
     */
    private Request<?> fetchBackground (String url, final Response.Listener<Background> listener, final Response.ErrorListener errorListener) {

        Response.Listener<Type> response = new Response.Listener<Type> () {
            @Override
            public void onResponse (Type response) {

                if (response instanceof TypeBackground) {
                    Background background = (Background) response;

                    // Adding the background bumps the cache timestamp, so the merge that follows
                    // finds a changed stamp and swaps the fresh instance into this list in place
                    // of any entry with the same uuid.
                    BackgroundsModel.getInstance ().addBackground (background);
                    BackgroundsModel.getInstance ().mergeBackgrounds (BackgroundsModelData.this);

                    if(listener != null){
                        listener.onResponse (background);
                    }

                }else {
                    errorListener.onErrorResponse (new VolleyError ("Invalid type"));
                }
            }
        };

        if (request != null) {
            request.cancel ();
        }

        if(UserManager.getInstance ().isLoggedOut ()) {
            request = Requests.requestByGet (url, Type.class, response, errorListener);
        }else {
            request = Requests.requestByGetAuth (url, Type.class, response, errorListener);
        }
        request.setTag (this);
        requestKeys.add (request.getCacheKey ());

        return request;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. request stays null, so no request is
     * pending after restore.
     */
    private BackgroundsModelData (Parcel in) {
        headers = (List<Header>) in.readValue (Header.class.getClassLoader ());
        backgrounds = (List<Background>) in.readValue (Background.class.getClassLoader ());
        nextUrl = in.readString ();
        page = in.readInt ();
        requestKeys = ParcelUtils.readStringSet (in);
        timestamp = in.readLong ();
        appendResults = ParcelUtils.readBoolean (in);
    }

    public void setBackgrounds (List<Background> backgrounds) {
        // Stores the caller's list itself, so later merges change that same list in place.
        this.backgrounds = backgrounds;
    }

    public BackgroundsModelData (List<Background> backgrounds){
        // Copies the list, so merges that replace elements here leave the caller's list unchanged.
        this.backgrounds = new ArrayList<> (backgrounds);
    }

    public void setPage (int page) {
        this.page = page;
    }

    public List<Background> getBackgrounds () {
        return backgrounds;
    }

    public void setTimestamp (long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAppendResults (boolean appendResults) {
        this.appendResults = appendResults;
    }

    public static final Creator<BackgroundsModelData> CREATOR = new Creator<BackgroundsModelData> () {
        @Override
        public BackgroundsModelData createFromParcel (Parcel in) {
            return new BackgroundsModelData (in);
        }

        @Override
        public BackgroundsModelData[] newArray (int size) {
            return new BackgroundsModelData[size];
        }
    };

}
