/*
 * Holds the headers and categories for one fragment key, loaded by a plain GET to the url set on
 * this object. Each load cancels the previous request and records the new request's cache key. The
 * response handler copies the lists from a Categories response into this object before calling the
 * caller's listener. Parcelling keeps the lists and cache keys but not the url or the live
 * request.
 */
package com.obnovo.hdwallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.request.volley.RequestManager;
import com.obnovo.commons.utils.ParcelUtils;
import com.obnovo.hdwallpaper.spirit.data.Categories;
import com.obnovo.hdwallpaper.spirit.data.Category;
import com.obnovo.hdwallpaper.spirit.data.Header;
import com.obnovo.hdwallpaper.spirit.data.Type;
import com.obnovo.hdwallpaper.spirit.request.Requests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Category list and headers for one fragment key. The url is not parcelled, so it is null after
 * restore.
 */
public class CategoriesModelData implements Parcelable {

    private List<Header> headers;

    private List<Category> categories;
    /**
     * Only the latest request is kept, so the next load can cancel it.
     */
    private Request<Type> request;
    /**
     * Cache keys of every request made, kept for cancelRequests.
     */
    private Set<String> requestKeys = new HashSet<> ();
    private String url;

    public String getUrl () {
        return url;
    }

    public void setUrl (String url) {
        this.url = url;
    }

    public void cancel () {
        // Clears the reference and cancels every request tagged with this object.
        request = null;
        RequestManager.getInstance ().cancelAll (this);
    }

    public List<Header> getHeaders () {
        return headers;
    }


    public void cancelRequests () {
        // Invalidates the recorded cache keys without cancelling the live request, then forgets
        // the keys.
        RequestManager.getInstance ().invalidateKeys (requestKeys);
        requestKeys.clear ();
    }

    public boolean hasCategories () {
        // False until a response arrives with a non-null category list.
        return categories != null;
    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        // Order must match the Parcel constructor; url and request are left out.
        dest.writeValue (headers);
        dest.writeValue (categories);
        ParcelUtils.writeStringSet (dest, requestKeys);
    }

    public CategoriesModelData () {
    }

    public Request<Type> loadCategories (final Response.Listener<Categories> listener, final Response.ErrorListener errorListener) {
        return fetchCategories (listener, errorListener);
    }


    private Request<Type> fetchCategories (final Response.Listener<Categories> listener, final Response.ErrorListener errorListener) {
        Response.Listener<Type> response = new Response.Listener<Type> () {
            @Override
            public void onResponse (Type response) {

                // Any exception during handling is printed and swallowed, including one thrown by
                // the caller's listener.
                try {
                    if (response instanceof Categories) {
                        Categories categoriesResponse = (Categories) response;

                        List<Header> headers = categoriesResponse.getHeadersList ();
                        // A response without headers keeps the previous headers instead of
                        // clearing them; the same holds for categories below.
                        if (headers != null) {
                            // Copies the response list, so later changes to it do not reach this
                            // object.
                            CategoriesModelData.this.headers = new ArrayList<Header> (headers);
                        }

                        List<Category> categories = categoriesResponse.getCategoriesList ();
                        if (categories != null) {
                            CategoriesModelData.this.categories = new ArrayList<Category> (categories);
                        }

                        if (listener != null) {
                            listener.onResponse (categoriesResponse);
                        }
                    } else {
                        errorListener.onErrorResponse (new VolleyError ("Invalid Type"));
                    }
                } catch (Exception e) {
                    e.printStackTrace ();
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener () {
            @Override
            public void onErrorResponse (VolleyError error) {

                // The wrapper exists only to skip a null caller listener.
                if (errorListener != null) {
                    errorListener.onErrorResponse (error);
                }
            }
        };

        // Cancelling the old request keeps an earlier response from overwriting newer data.
        if (request != null) {
            request.cancel ();
        }



        request = requestCategories (response, error);
        request.setTag (this);
        // The cache key is recorded so cancelRequests can invalidate this response later.
        requestKeys.add (request.getCacheKey ());

        return request;
    }

    private CategoriesModelData (Parcel in) {
        // Reads in the order writeToParcel wrote. url stays null, so setUrl must be called again
        // before loading.
        headers = (List<Header>) in.readValue (Header.class.getClassLoader ());
        categories = (List<Category>) in.readValue (Category.class.getClassLoader ());
        requestKeys = ParcelUtils.readStringSet (in);
    }

    public List<Category> getCategories () {
        return categories;
    }

    /**
     * The url is passed as the request target, so setUrl must be called before loadCategories.
     * This request is always made without authentication.
     */
    private Request<Type> requestCategories (Response.Listener<Type> listener, Response.ErrorListener errorListener) {
        return Requests.requestByGet (getUrl (), Type.class, listener, errorListener);
    }

    public static final Creator<CategoriesModelData> CREATOR = new Creator<CategoriesModelData> () {
        @Override
        public CategoriesModelData createFromParcel (Parcel in) {
            return new CategoriesModelData (in);
        }

        @Override
        public CategoriesModelData[] newArray (int size) {
            return new CategoriesModelData[size];
        }
    };

}
