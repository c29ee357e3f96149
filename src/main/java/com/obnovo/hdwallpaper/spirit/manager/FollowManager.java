/*
 * Caches the signed-in user's followers and following as maps keyed by username, loaded from a
 * local database and kept current by paged server sync. requestFollowList runs a sync on an
 * AsyncTask; its mode selects a full reset of both lists (0), an incremental sync of both (1),
 * following only (2) or followers only (3). Each sync fetches pages until there is no next URL,
 * applies ADD and DELETE records to its map, writes them to the database and stores the sync time.
 * Errors are left in syncError for onPostExecute to pass to the registered listeners. setContext
 * must be called first, because the preference lookups and toasts use that context.
 */
package com.obnovo.hdwallpaper.spirit.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.spirit.R;
import com.obnovo.hdwallpaper.spirit.data.Follows;
import com.obnovo.hdwallpaper.spirit.data.Liker;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.db.FollowDBManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class FollowManager {

    /**
     * Chooses which map getFollows reads.
     */
    public enum Type {
        FOLLOWER, FOLLOWING
    }

    public interface FollowListListener {
        void onSuccess();
        void onFail(Exception e);
    }

    /**
     * Every method is an empty default, so callers override only what they need. This class calls
     * only onIsFollowing(SimpleUser, boolean).
     */
    public static class OnFollowCallback {

        public void onIsFollower(SimpleUser user, boolean isFollower) { }

        public void onIsFollowing(SimpleUser user, boolean isFollowing) { }

        public void onIsFollower(String username, boolean isFollower) { }

        public void onIsFollowing(String userName, boolean isFollowing) { }

        public void onIsFollowing(Liker liker, boolean isFollowing) { }
    }


    private static final FollowManager INSTANCE = new FollowManager();

    private Context context;
    /**
     * True while a background sync runs. It makes isLoaded false and causes requestFollowList
     * calls made during a sync to be dropped.
     */
    private boolean isSyncing;
    /**
     * Reset at the start of each background run and set only when a sync fails. If followers fail
     * and following then succeeds, the follower error still reaches listeners.
     */
    private Exception syncError;

    /**
     * Guards the listeners list during add, remove and notification.
     */
    private final Object lock = new Object();

    private List<FollowListListener> listeners = new ArrayList<>();
    /**
     * Can become null after loadFromDatabase if the database returns no map. The sync methods
     * recreate it when that happens.
     */
    private Map<String, SimpleUser> followers;
    private Map<String, SimpleUser> following;

    /**
     * Starts both maps empty and synchronized, so lookups work before anything is loaded.
     */
    private FollowManager() {

        if(followers == null) {
            followers = Collections.synchronizedMap(new HashMap<String, SimpleUser>());
        }

        if(following == null) {
            following = Collections.synchronizedMap(new HashMap<String, SimpleUser>());
        }
    }

    public static FollowManager getInstance() {
        return INSTANCE;
    }

    public void resetData() {
        clearCache();
        FollowDBManager.getInstance().clearAll();
    }

    public Map<String, SimpleUser> getFollowers() {
        return followers;
    }

    public Map<String, SimpleUser> getFollowing() {
        return following;
    }

    /**
     * If either map is null or empty, runs a full reset (mode 0); otherwise runs an incremental
     * sync (mode 1). For example, a user who follows nobody gets a full reset on every refresh.
     */
    public void refreshFollowLists() {
        loadFromDatabase();

        if(followers == null || followers.isEmpty() || following == null || following.isEmpty()) {
            requestFollowList(0);
        } else {
            requestFollowList(1);
        }
    }

    public boolean isLoaded() {
        return followers != null && following != null && !isSyncing;
    }

    public void loadFromDatabase() {
        FollowDBManager manager = FollowDBManager.getInstance();
        // Wraps the database maps in synchronized views; a null result stays null.
        followers = synchronizedOrNull(manager.getFollowers());
        following = synchronizedOrNull(manager.getFollowing());
    }

    private static Map<String, SimpleUser> synchronizedOrNull(final Map<String, SimpleUser> map) {
        return map == null ? null : Collections.synchronizedMap(map);
    }

    public void notifyListeners() {
        synchronized (lock) {
            for(FollowListListener listener : listeners) {
                listener.onSuccess();
            }
        }
    }

    /**
     * Sends a DELETE follow request. On success the user is removed from the database and the map,
     * so the callback receives false. On error the callback receives the unchanged following
     * state.
     */
    public void unfollowUser(final SimpleUser user, final OnFollowCallback callback) {
        final HashMap<String, Object> params = ParamFactory.paramsForUserLookup(user.getUsername());
        final String username = user.getUsername();
        Requests.requestByDeleteAuth(UrlFactory.followUrl(), params, Object.class, new Response.Listener<Object>() {

            public void onResponse(Object o) {
                FollowDBManager.getInstance().removeFollowing(user);
                following.remove(username);
                callback.onIsFollowing(user, following.containsKey(username));
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError volleyError) {
                callback.onIsFollowing(user, following.containsKey(username));
            }
        });
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isFollowingUser(String username) {
        return following.containsKey(username);
    }

    /**
     * Also removes every listener, so screens must register again afterwards.
     */
    public void clearCache() {
        listeners.clear();

        if(followers != null) {
            followers.clear();
        }

        if(following != null) {
            following.clear();
        }
    }

    public void toggleFollow(SimpleUser user, OnFollowCallback callback) {
        String username = user.getUsername();
        // While lists are missing or a sync is running, no request is sent: the callback reports
        // not following and a toast asks the user to wait.
        if(isLoaded()) {

            if(following.containsKey(username)) {
                unfollowUser(user, callback);

            } else {
                followUser(user, callback);
            }

        } else {
            callback.onIsFollowing(user, false);
            ToastUtils.makeText(context, Toast.LENGTH_SHORT, R.string.toast_updating_follower_list).show();
        }
    }

    public boolean isFollower(String username) {
        return followers.containsKey(username);
    }

    /**
     * Builds a single-page snapshot with no next URL, where the total count equals the number of
     * entries copied.
     */
    public Follows getFollows(Type type) {
        Follows follows = new Follows();
        follows.setNextUrl(null);

        Map<String, SimpleUser> map = type == Type.FOLLOWER ? followers : following;
        follows.setFollowsList(new ArrayList<>(map.values()));
        follows.setTotalCount(follows.getFollowsList().size());

        return follows;
    }

    public void removeListener(FollowListListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    public void addListener(FollowListListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    /**
     * Synchronized on the instance, like syncFollowers, so the two syncs never run at the same
     * time.
     */
    public synchronized void syncFollowing(boolean isReset) {

        String url = UrlFactory.followingMeUrl();
        List<SimpleUser> updateList = new ArrayList<>();

        if(following == null) {
            following = Collections.synchronizedMap(new HashMap<String, SimpleUser>());
        }

        // An empty map also downloads the full list, with no last_update. The database branch
        // below checks isReset alone, so in that case rows are updated rather than cleared.
        if(isReset || following.isEmpty()) {
            following.clear();

        } else {
            long time = PreferencesManager.getInstance().getSyncFollowingLastTime(context);
            // Limits the server response to changes since the stored time of the last successful
            // following sync.
            url += ("&last_update=" + time);
        }

        RequestFuture<Follows> future = null;
        Exception error = null;
        // Allows up to three attempts, and only a TimeoutException leads to another one. url keeps
        // the page that timed out and updateList keeps the pages already fetched, so a retry
        // resumes from that page. Any other exception ends the sync at once.
        for(int i = 0; i < 3; i++) {

            try {

                while(url != null && !url.isEmpty()) {

                    future = RequestFuture.newFuture();
                    Requests.requestByGetAuth(url, Follows.class, future, future);
                    // The wait grows with each attempt: 5,000 ms, then 10,000 ms, then 15,000 ms.
                    Follows followsList = future.get((i + 1) * 5000, TimeUnit.MILLISECONDS);
                    updateList.addAll(followsList.getFollowsList());
                    url = followsList.getNextUrl();
                }

                for(SimpleUser update : updateList) {

                    // Actions other than ADD and DELETE are skipped.
                    switch(update.getUpdateAction()) {

                        case "ADD":

                            following.put(update.getUsername(), update);
                            break;

                        case "DELETE":

                            // On API 24 and later the two-argument remove deletes the entry only
                            // if the stored user equals the update record. Earlier versions remove
                            // by username alone.
                            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                following.remove(update.getUsername(), update);
                            } else {
                                following.remove(update.getUsername());
                            }
                            break;
                    }
                }

                // A reset replaces all stored rows; an incremental sync merges the changes into
                // them.
                if(isReset) {
                    FollowDBManager.getInstance().clearFollowing();
                    FollowDBManager.getInstance().insertFollowing(updateList);
                } else {
                    FollowDBManager.getInstance().updateFollowing(updateList);
                }

                // The time is stored only after success, so a failed incremental sync tries again
                // from the previous time.
                PreferencesManager.getInstance().setSyncFollowingLastTime(context, System.currentTimeMillis());
                error = null;
                break;

            } catch (TimeoutException e) {
                error = e;

                if(future != null) {
                    future.cancel(true);
                }

            } catch (Exception e) {
                error = e;
                break;
            }
        }

        // Only a failure writes syncError, so an earlier error in the same run is not cleared by a
        // later success.
        if(error != null) {
            syncError = error;
        }

        if(!updateList.isEmpty()) {
            updateList.clear();
        }
    }

    public void notifyFail(Exception e) {
        synchronized (lock) {
            for(FollowListListener listener : listeners) {
                listener.onFail(e);
            }
        }
    }

    /**
     * Does nothing while a sync is running; the request is not queued.
     */
    public void requestFollowList(int mode) {
        if(!isSyncing) {
            isSyncing = true;

            new AsyncTask<Integer, Void, Object>() {

                @Override
                protected Object doInBackground(Integer... params) {
                    // A null argument array or a null first element is treated as mode 0.
                    int mode = params == null || params[0] == null ? 0 : params[0];
                    syncError = null;

                    switch(mode) {

                        case 0:

                            syncFollowers(true);
                            syncFollowing(true);
                            break;

                        case 1:

                            syncFollowers(false);
                            syncFollowing(false);
                            break;

                        case 2:

                            syncFollowing(false);
                            break;

                        case 3:

                            syncFollowers(false);
                            break;

                        default:

                            // An unknown mode runs no sync and returns an exception, which
                            // onPostExecute sends to onFail.
                            return new TimeoutException("Request FollowList Fail");
                    }

                    return syncError;
                }

                @Override
                protected void onPostExecute(Object o) {

                    // A failed sync or an unknown mode reaches onFail. Otherwise listeners get
                    // onSuccess.
                    if(o instanceof Exception) {
                        notifyFail((Exception) o);
                    } else {
                        notifyListeners();
                    }

                    // The flag is cleared only after listeners have run, so isLoaded still returns
                    // false inside their callbacks.
                    isSyncing = false;
                }

            }.execute(mode);
        }
    }

    /**
     * Works the same way as syncFollowing, but uses the follower URL, the follower sync time and
     * the follower database tables.
     */
    public synchronized void syncFollowers(boolean isReset) {

        String url = UrlFactory.followerMeUrl();
        List<SimpleUser> updateList = new ArrayList<>();

        if(followers == null) {
            followers = Collections.synchronizedMap(new HashMap<String, SimpleUser>());
        }

        if(isReset || followers.isEmpty()) {
            followers.clear();

        } else {
            long time = PreferencesManager.getInstance().getSyncFollowerLastTime(context);
            url += ("&last_update=" + time);
        }

        RequestFuture<Follows> future = null;
        Exception error = null;
        for(int i = 0; i < 3; i++) {

            try {

                while(url != null && !url.isEmpty()) {

                    future = RequestFuture.newFuture();
                    Requests.requestByGetAuth(url, Follows.class, future, future);
                    Follows followsList = future.get((i + 1) * 5000, TimeUnit.MILLISECONDS);
                    updateList.addAll(followsList.getFollowsList());
                    url = followsList.getNextUrl();
                }

                for(SimpleUser update : updateList) {

                    switch(update.getUpdateAction()) {

                        case "ADD":

                            followers.put(update.getUsername(), update);
                            break;

                        case "DELETE":

                            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                followers.remove(update.getUsername(), update);
                            } else {
                                followers.remove(update.getUsername());
                            }
                            break;
                    }
                }

                if(isReset) {
                    FollowDBManager.getInstance().clearFollowers();
                    FollowDBManager.getInstance().insertFollowers(updateList);
                } else {
                    FollowDBManager.getInstance().updateFollowers(updateList);
                }

                PreferencesManager.getInstance().setSyncFollowerLastTime(context, System.currentTimeMillis());
                error = null;
                break;

            } catch (TimeoutException e) {
                error = e;

                if(future != null) {
                    future.cancel(true);
                }

            } catch (Exception e) {
                error = e;
                break;
            }
        }

        if(error != null) {
            syncError = error;
        }

        if(!updateList.isEmpty()) {
            updateList.clear();
        }
    }

    /**
     * Updates the database and the map only; no server request is sent.
     */
    public void removeFollower(SimpleUser user) {
        FollowDBManager.getInstance().removeFollower(user);
        followers.remove(user.getUsername());
    }

    public void removeFollowing(SimpleUser user) {
        FollowDBManager.getInstance().removeFollowing(user);
        following.remove(user.getUsername());
    }

    /**
     * Sends a POST follow request. On success the user is written to the database and the map, so
     * the callback receives true. On error the callback receives the unchanged state.
     */
    public void followUser(final SimpleUser user, final OnFollowCallback callback) {
        final HashMap<String, Object> params = ParamFactory.paramsForUserLookup(user.getUsername());
        final String username = user.getUsername();

        Requests.requestByPostAuth(UrlFactory.followUrl(), params, Object.class, new Response.Listener<Object>() {

            public void onResponse(Object o) {
                FollowDBManager.getInstance().replaceFollowing(user);
                following.put(username, user);
                callback.onIsFollowing(user, following.containsKey(username));
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError volleyError) {
                callback.onIsFollowing(user, following.containsKey(username));
            }
        });
    }
}
