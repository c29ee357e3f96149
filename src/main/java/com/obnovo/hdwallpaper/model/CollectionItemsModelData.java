/*
 * Per-fragment paged list of collection items, with the next-page url and the Volley request in
 * flight. Loads go through fetchCollections. It cancels the previous request, picks an
 * authenticated or plain GET by login state and records the cache key. Responses drop items of
 * CollectionTypeUnknown, add the rest to this list and to the shared CollectionItemsModel cache,
 * then pass the unfiltered response to the caller. Only the list, cache keys, page and timestamp
 * are parcelled.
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
import com.obnovo.hdwallpaper.spirit.data.CollectionItems;
import com.obnovo.hdwallpaper.spirit.data.CollectionType;
import com.obnovo.hdwallpaper.spirit.data.CollectionTypeUnknown;
import com.obnovo.hdwallpaper.spirit.request.Requests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionItemsModelData implements Parcelable {
    private List<CollectionType> collections;

    /**
     * Starts at -1; it is only stored, read back and parcelled here.
     */
    private int page = -1;
    private Set<String> requestKeys = new HashSet<> ();
    private Request<CollectionItems> request;
    private String nextUrl;

    private boolean appendResults = true;
    /**
     * Stamp written by CollectionItemsModel.mergeCollections to skip repeat merges.
     */
    private long timestamp;

    public List<CollectionType> getCollections () {
        return collections;
    }

    public long getTimestamp () {
        return timestamp;
    }

    public boolean hasMore () {
        // True before the first page or while a next url exists. After restore from a parcel,
        // nextUrl is null, so this is false once collections exist.
        return !hasCollections () || !TextUtils.isEmpty (nextUrl);
    }

    public void cancelRequests () {
        // Invalidates the recorded cache keys and forgets them; the in-flight request is left
        // alone.
        RequestManager.getInstance ().invalidateKeys (requestKeys);
        requestKeys.clear ();
    }

    public boolean hasCollections () {
        return collections != null;
    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeValue (collections);
        ParcelUtils.writeStringSet (dest, requestKeys);
        dest.writeInt (page);
        dest.writeLong (timestamp);
    }

    public CollectionItemsModelData () {
    }

    public int getPage () {
        return page;
    }

    public Request<?> loadCollectionPage (String url, final Response.Listener<CollectionItems> listener, final Response.ErrorListener errorListener) {
        return fetchCollections (url, listener, errorListener);
    }

    public Request<?> loadCollections (final Response.Listener<CollectionItems> listener, final Response.ErrorListener errorListener) {
        return fetchCollections (null, listener, errorListener);
    }

    private Request<?> fetchCollections (String url, final Response.Listener<CollectionItems> listener, final Response.ErrorListener errorListener) {
        // A null or empty url pages with the stored nextUrl; a non-empty url restarts the list
        // from that url.
        final boolean useNextUrl = TextUtils.isEmpty (url);
        if (useNextUrl && !hasMore ()) {
            return null;
        }
        Response.Listener<CollectionItems> response = new Response.Listener<CollectionItems> () {
            @Override
            public void onResponse (CollectionItems newCollections) {

                // An explicit-url fetch discards the old list before the new page is added.
                if (!useNextUrl) {
                    collections = null;
                }
                CollectionItemsModelData.this.nextUrl = newCollections.getNextUrl ();

                // The filter returns a new list, so collection is never null here. Every response
                // therefore bumps the shared cache's timestamp.
                List<CollectionType> collection = filterKnownCollections (newCollections.getCollections ());

                // With appendResults off, the page is cached and passed on but not kept here.
                if(appendResults && collection != null){
                    if(CollectionItemsModelData.this.collections == null){
                        CollectionItemsModelData.this.collections = new ArrayList<> ();
                    }

                    CollectionItemsModelData.this.collections.addAll (collection);
                }

                CollectionItemsModel.getInstance ().addCollections (collection);

                if(listener != null){
                    // The listener receives the unfiltered response, including unknown items.
                    listener.onResponse (newCollections);
                }

            }
        };

        Response.ErrorListener error = new Response.ErrorListener () {
            @Override
            public void onErrorResponse (VolleyError error) {

                // Clearing nextUrl stops further paging after a failure once items are loaded.
                CollectionItemsModelData.this.nextUrl = null;

                if(errorListener != null){
                    errorListener.onErrorResponse (error);
                }
            }
        };

        // Only one request is kept in flight; the cancelled one delivers no response.
        if (request != null) {
            request.cancel ();
        }



        if(UserManager.getInstance ().isLoggedOut ()) {
            request = Requests.requestByGet (useNextUrl ? this.nextUrl : url, CollectionItems.class, response, error);
        }else{
            request = Requests.requestByGetAuth (useNextUrl ? this.nextUrl : url, CollectionItems.class, response, error);
        }
        request.setTag (this);
        // Tags with this object so cancel can find the request, and records the cache key for
        // cancelRequests.
        requestKeys.add (request.getCacheKey ());

        return request;
    }

    private CollectionItemsModelData (Parcel in) {
        // Reads in the order writeToParcel wrote; request stays null after restore.
        collections = (List<CollectionType>) in.readValue (CollectionType.class.getClassLoader ());
        requestKeys = ParcelUtils.readStringSet (in);
        page = in.readInt ();
        timestamp = in.readLong ();
    }

    public void cancel () {
        // Clears the reference and cancels all requests tagged with this object.
        request = null;
        RequestManager.getInstance ().cancelAll (this);
    }

    public void setPage(int page){
        this.page = page;
    }

    public void setTimestamp (long timestamp) {
        this.timestamp = timestamp;
    }


    /**
     * Keeps the input order. For example, three items with one CollectionTypeUnknown in the middle
     * give the other two, in their original order.
     */
    private List<CollectionType> filterKnownCollections(List<CollectionType> items){
        List<CollectionType> knownItems = new ArrayList<> ();

        for (CollectionType item: items) {
            if(!(item instanceof CollectionTypeUnknown)){
                knownItems.add (item);
            }
        }

        return knownItems;
    }

    public static final Creator<CollectionItemsModelData> CREATOR = new Creator<CollectionItemsModelData> () {
        @Override
        public CollectionItemsModelData createFromParcel (Parcel in) {
            return new CollectionItemsModelData (in);
        }

        @Override
        public CollectionItemsModelData[] newArray (int size) {
            return new CollectionItemsModelData[size];
        }
    };

}
