/*
 * Keeps one paged list of user activities loaded through Volley, tracking the next-page url, the
 * request in flight and the cache keys of issued requests. An empty url continues paging, while a
 * given url restarts the list. Each page is cleared of unknown types, appended, pruned to the
 * accepted type codes and handed to UserActivityModel. UserActivityModel's applyCachedTypes
 * compares timestamp with its own last update to decide whether cached instances need swapping in.
 * The list, cache keys, page and timestamp are written to a Parcel; the next url and the live
 * request are not.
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
import com.obnovo.hdwallpaper.spirit.data.UserActivities;
import com.obnovo.hdwallpaper.spirit.data.UserActivityType;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeUnknown;
import com.obnovo.hdwallpaper.spirit.request.Requests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserActivityModelData implements Parcelable
{
    private List<UserActivityType> activities;
    private Request<UserActivities> activitiesRequest;
    private String nextUrl;
    private int page = -1;
    private Set<String> cacheKeys = new HashSet<>();
    /**
     * Holds UserActivityModel's last-update time from when cached types were last applied; 0 until
     * then.
     */
    private long timestamp;
    private boolean accumulate = true;

    // Keeps only the activity types listed below
    private synchronized void removeIgnoredTypes()
    {
        List<UserActivityType> ignored = new ArrayList<>();

        // Types whose code matches a case reach continue and stay; every other type falls through
        // and is collected.
        for(UserActivityType activity : activities) {
            switch(activity.getType()) {
                case "LB":
                case "FU":

                case "TOSS":
                case "TOSS_REPLY":

                case "CIB":
                case "MIC":
                case "LOG":
                case "COG":
                case "MOG":
                    continue;
            }

            ignored.add(activity);
        }

        // Removal happens after the loop because removing during a for-each iteration would throw
        // ConcurrentModificationException.
        for(UserActivityType activity : ignored) {
            activities.remove(activity);
        }

        ignored.clear();
    }

    private boolean hasMore()
    {
        // True before the first page, or while the server supplied a next url.
        return (!hasActivities() || !TextUtils.isEmpty(nextUrl));
    }

    public void cancelRequests()
    {
        // The live request is cancelled too, before every recorded cache key is invalidated and
        // the set is emptied.
        if(activitiesRequest != null) {
            activitiesRequest.cancel();
        }
        RequestManager manager = RequestManager.getInstance();
        manager.invalidateKeys(cacheKeys);
        cacheKeys.clear();
    }

    public boolean hasActivities()
    {
        return activities != null;
    }

    public boolean isLoading()
    {
        return activitiesRequest != null
                && !activitiesRequest.isCanceled()
                && !activitiesRequest.hasHadResponseDelivered();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match the read order in the Parcel constructor.
        dest.writeValue(activities);
        ParcelUtils.writeStringSet(dest, cacheKeys);
        dest.writeInt(page);
        dest.writeLong(timestamp);
    }

    public UserActivityModelData()
    {
    }

    public List<UserActivityType> getActivities()
    {
        return activities;
    }

    private Request<?> request(final String url,
                                     final Response.Listener<UserActivities> listener,
                                     final Response.ErrorListener errorListener)
    {
        // An empty url means "continue from the stored next page url"
        final boolean usePageUrl = TextUtils.isEmpty(url);
        // Nothing is left to page through, so no request is made and null is returned.
        if(usePageUrl && !hasMore()) {
            return null;
        }

        Response.Listener<UserActivities> pageListener = new Response.Listener<UserActivities>() {
            @Override
            public void onResponse(UserActivities response)
            {
                // An explicit url restarts the list from this page.
                if(!usePageUrl) {
                    activities = null;
                }
                List<UserActivityType> userActivitiesList = response.getUserActivitiesList();
                // Unknown types are dropped before anything is stored or cached.
                userActivitiesList = filterUnknown(userActivitiesList);
                if(accumulate && userActivitiesList != null) {
                    if(activities == null) {
                        activities = new ArrayList<>();
                    }
                    activities.addAll(userActivitiesList);
                    // Pruning runs over the whole list after each append, so only accepted codes
                    // remain across pages.
                    removeIgnoredTypes();
                }

                // The cache gets every known type from this page, including ones just pruned from
                // activities; the listener still receives the raw response.
                UserActivityModel.getInstance().cacheTypes(userActivitiesList);

                if(listener != null) {
                    listener.onResponse(response);
                }
            }
        };

        Response.ErrorListener pageErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Clearing the next url makes hasMore false once activities exist, which stops
                // further paging after a failure.
                nextUrl = null;
                if(errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        };

        // At most one request is kept in flight.
        if(activitiesRequest != null) {
            activitiesRequest.cancel();
        }

        UserManager userManager = UserManager.getInstance();
        if(userManager.isLoggedOut()) {
            activitiesRequest = Requests.requestByGet(
                    usePageUrl ? nextUrl : url,
                    UserActivities.class,
                    pageListener,
                    pageErrorListener);
        } else {
            activitiesRequest = Requests.requestByGetAuth(
                    usePageUrl ? nextUrl : url,
                    UserActivities.class,
                    pageListener,
                    pageErrorListener);
        }

        // The tag ties the request to this instance, and the cache key is kept for cancelRequests.
        activitiesRequest.setTag(this);
        cacheKeys.add(activitiesRequest.getCacheKey());

        return activitiesRequest;
    }

    public Request<?> loadPage(final String url,
                                     final Response.Listener<UserActivities> listener,
                                     final Response.ErrorListener errorListener)
    {
        return request(url, listener, errorListener);
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    /**
     * Reads in the order writeToParcel wrote; nextUrl and accumulate are not in the parcel, so
     * they keep their field defaults.
     */
    private UserActivityModelData(Parcel in)
    {
        //noinspection unchecked
        activities = (List)in.readValue(UserActivityType.class.getClassLoader());
        cacheKeys = ParcelUtils.readStringSet(in);
        page = in.readInt();
        timestamp = in.readLong();
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    private List<UserActivityType> filterUnknown(List<UserActivityType> list)
    {
        // Builds a new list without UserActivityTypeUnknown instances and leaves the argument
        // unchanged; e.g. [known, unknown, known] becomes [known, known].
        List<UserActivityType> filtered = new ArrayList<>();
        for(UserActivityType type : list) {
            if(!(type instanceof UserActivityTypeUnknown)) {
                filtered.add(type);
            }
        }
        return filtered;
    }

    public static final Creator<UserActivityModelData> CREATOR = new Creator<UserActivityModelData>()
    {
        @Override
        public UserActivityModelData createFromParcel(Parcel in)
        {
            return new UserActivityModelData(in);
        }

        @Override
        public UserActivityModelData[] newArray(int size)
        {
            return new UserActivityModelData[size];
        }
    };
}
