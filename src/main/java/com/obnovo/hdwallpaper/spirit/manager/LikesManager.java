/*
 * Holds the user's liked background ids in a map keyed by id, filled from the local database and
 * kept in step with the server. refresh loads the database copy and then starts a sync, which runs
 * fetchLikes on an AsyncTask thread. fetchLikes pages through the server list with blocking Volley
 * futures, applies each change to the map, writes it to the database and records the sync time.
 * like and unlike send single requests and update the database and map only when the server
 * answers. While a sync runs isLoaded is false, so toggles are refused with a toast.
 */
package com.obnovo.hdwallpaper.spirit.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.spirit.R;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Like;
import com.obnovo.hdwallpaper.spirit.data.Likes;
import com.obnovo.hdwallpaper.spirit.db.LikeDBManager;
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

import org.json.JSONObject;

public final class LikesManager {
    private static final LikesManager instance = new LikesManager();
    /**
     * Guards syncListeners while listeners are added, removed and notified.
     */
    private final Object lock = new Object();
    private Context context;
    /**
     * volatile so a map swapped in by fetchLikes on the worker thread or by loadFromDb is seen by
     * other threads; null means nothing is loaded.
     */
    private volatile Map<String, Like> likesById;
    private List<SyncListener> syncListeners;
    private boolean syncing;
    /**
     * Outcome of the last fetchLikes: null after success, otherwise the exception that ended it;
     * startSync passes it to onPostExecute.
     */
    private Exception fetchError;

    private LikesManager() {
        syncListeners = new ArrayList<>();
        // The field is still null here, so a fresh empty map is always created.
        if (likesById == null) {
            likesById = Collections.synchronizedMap(new HashMap<String, Like>());
        }
    }

    public static LikesManager getInstance() {
        return instance;
    }

    public void addSyncListener(final SyncListener syncListener) {
        synchronized (lock) {
            syncListeners.add(syncListener);
        }
    }

    /**
     * Drops the listeners as well as the likes; the map stays non-null, so isLoaded can still
     * return true.
     */
    public void clear() {
        syncListeners.clear();
        if (likesById != null) {
            likesById.clear();
        }
    }

    /**
     * Also empties the database table; any exception is swallowed.
     */
    public void clearCache() {
        try {
            clear();
            LikeDBManager.getInstance().clearLikes();
        } catch (Exception ex) {
        }
    }

    /**
     * Runs on the AsyncTask worker thread and blocks while waiting for each page.
     */
    public synchronized void fetchLikes(final boolean deleteCache) {
        String url = UrlFactory.likedIdsUrl();
        List<Like> newList = new ArrayList<>();
        if (likesById == null) {
            likesById = Collections.synchronizedMap(new HashMap<String, Like>());
        }
        Map<String, Like> target = likesById;
        // Incremental mode needs a non-empty map to apply changes to; with an empty map it reloads
        // fully into a new map even when deleteCache is false, though the database is then updated
        // rather than cleared.
        if (!deleteCache && !likesById.isEmpty()) {
            final long syncLikesLastTime = PreferencesManager.getInstance().getSyncLikesLastTime(context);
            // Example: a stored sync time of 12345 ms gives the liked ids url followed by
            // ?last_update=12345.
            url = (url + "?last_update=" + syncLikesLastTime);
        } else {
            // A full reload fills a new map that replaces the current one once the fetch succeeds.
            target = Collections.synchronizedMap(new HashMap<String, Like>());
        }
        RequestFuture<Likes> future = null;
        Likes result;
        // Only a timeout leads to another attempt; any other exception ends the loop with
        // fetchError set.
        for (int retries = 0; retries < 3; ++retries) {
            try {
                // Follows nextUrl page by page; url changes only after a page arrives, so an
                // attempt after a timeout resumes at the page that timed out, and earlier pages
                // stay in newList.
                while (url != null && !url.isEmpty()) {
                    future = RequestFuture.newFuture();
                    Requests.requestByGetAuth(url, Likes.class, future, future);
                    // Example: the wait per page is 5 s on the first attempt, 10 s on the second
                    // and 15 s on the third.
                    result = future.get(5000 * (retries + 1), TimeUnit.MILLISECONDS);

                    newList.addAll(result.getLikeList());

                    url = result.getNextUrl();
                }

                // Apply the added and deleted likes to the in-memory map
                for (final Like like : newList) {
                    // Actions other than ADD and DELETE leave the map unchanged.
                    switch (like.getUpdateAction()) {
                        case "ADD":
                            target.put(like.getId(), like);
                            break;
                        case "DELETE":
                            // From Android N the two-argument remove deletes the key only while it
                            // maps to an entry equal to this one; older versions remove the key
                            // outright.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                target.remove(like.getId(), like);
                            } else {
                                target.remove(like.getId());
                            }
                            break;
                    }
                }

                // update local SQL history
                if (deleteCache) {
                    LikeDBManager.getInstance().clearLikes();
                    LikeDBManager.getInstance().insertLikesInBatches(newList);
                } else {
                    LikeDBManager.getInstance().updateLikes(newList);
                }
                // Recorded only after the database is written, and used as last_update by the next
                // incremental sync.
                PreferencesManager.getInstance().setSyncLikesLastTime(context, System.currentTimeMillis());
                // In incremental mode target is the current map and was already changed above; in
                // a full reload this swap is when the new set becomes visible.
                likesById = target;
                fetchError = null;
                break;
            } catch (TimeoutException e) {
                fetchError = e;
                // The timed-out request is cancelled before the next attempt sends a new one.
                if (future != null) {
                    future.cancel(true);
                }
            } catch (Exception e) {
                fetchError = e;
                break;
            }
        }

        if (!newList.isEmpty()) {
            newList.clear();
        }
    }

    /**
     * Returns 0 both when nothing is loaded and when the map is empty.
     */
    public int getLikeCount() {
        if (likesById == null || likesById.isEmpty()) {
            return 0;
        }
        return likesById.size();
    }

    public boolean isLiked(final String bgUid) {
        return likesById.containsKey(bgUid);
    }

    public void like(final Background background) {
        this.likeAndNotify(background, null);
    }

    /**
     * The map and database change only on a successful response; the callback then gets whether
     * the map holds the id, which after an error is the earlier state.
     */
    public void likeAndNotify(final Background background, final OnLikeCallback onLikeCallback) {
        final String uuid = background.getUuid();
        final HashMap<String, Object> requestBody = ParamFactory.paramsForIds(uuid);
        Requests.requestByPostAuth(UrlFactory.likedUrl(), requestBody, JSONObject.class, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                final Like like = new Like();
                like.setId(uuid);
                LikeDBManager.getInstance().replaceLike(like);
                LikesManager.this.likesById.put(uuid, like);
                if (onLikeCallback != null) {
                    onLikeCallback.onLikeResult(background, LikesManager.this.likesById.containsKey(uuid));
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if (onLikeCallback != null) {
                    onLikeCallback.onLikeResult(background, LikesManager.this.likesById.containsKey(uuid));
                }
            }
        });
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    public boolean toggleLike(final Background background) {
        return this.toggleLikeAndNotify(background, null);
    }

    /**
     * Returns the state being requested before the server answers, and the real outcome arrives
     * through the callback. When not loaded, meaning no map or a sync in progress, it reports
     * false and shows a toast, which needs the context from setContext.
     */
    public boolean toggleLikeAndNotify(final Background background, final OnLikeCallback onLikeCallback) {
        final String uuid = background.getUuid();
        if (this.isLoaded()) {
            if (likesById.containsKey(uuid)) {
                unlikeAndNotify(background, onLikeCallback);
                return false;
            }
            likeAndNotify(background, onLikeCallback);
            return true;
        } else {
            if (onLikeCallback != null) {
                onLikeCallback.onLikeResult(background, false);
            }
            ToastUtils.makeText(context, Toast.LENGTH_SHORT, R.string.toast_updating_likes_list, new Object[0]).show();
            return false;
        }
    }

    /**
     * Replaces the map with the database copy; a null result leaves likesById null and isLoaded
     * false.
     */
    public void loadFromDb() {
        likesById = synchronizedOrNull(LikeDBManager.getInstance().getLikes());
    }

    private static Map<String, Like> synchronizedOrNull(final Map<String, Like> map) {
        return map == null ? null : Collections.synchronizedMap(map);
    }

    public boolean isLoaded() {
        return likesById != null && !syncing;
    }

    public void notifySyncFail(final Exception e) {
        synchronized (lock) {
            for (final SyncListener listener : syncListeners) {
                listener.onFail(e);
            }
        }
    }

    public void notifySyncSuccess() {
        synchronized (lock) {
            for (final SyncListener listener : syncListeners) {
                listener.onSuccess();
            }
        }
    }

    /**
     * A database copy with entries allows an incremental sync; otherwise a full reload is needed.
     */
    public void refresh() {
        loadFromDb();
        if (likesById != null && !likesById.isEmpty()) {
            startSync(1);
        } else {
            startSync(0);
        }
    }

    public void removeSyncListener(final SyncListener syncListener) {
        synchronized (lock) {
            syncListeners.remove(syncListener);
        }
    }

    // syncMode 0 reloads the whole list, 1 fetches only the changes since the last sync
    public void startSync(final int syncMode) {
        // A call made while a sync runs is ignored; the AsyncTask keeps the blocking network work
        // off the main thread.
        if (syncing) {
            return;
        }
        syncing = true;
        (new AsyncTask<Integer, Void, Object>() {
            @Override
            protected Object doInBackground(final Integer... params) {
                int mode = 0;
                if (params != null && params[0] != null) {
                    mode = params[0];
                }
                switch (mode) {
                    case 0:
                        LikesManager.this.fetchLikes(true);
                        break;
                    case 1:
                        LikesManager.this.fetchLikes(false);
                        break;
                    default:
                        // An unknown mode produces onFail, as does a failed fetch in modes 0
                        // and 1.
                        return new TimeoutException("Request LikesList Fail");
                }
                // null after a successful fetch, which onPostExecute treats as success.
                return LikesManager.this.fetchError;
            }

            @Override
            protected void onPostExecute(final Object result) {
                // Runs on the main thread; syncing is reset only after the listeners run, so
                // isLoaded still returns false inside their callbacks.
                if (result instanceof Exception) {
                    LikesManager.this.notifySyncFail((Exception) result);
                } else {
                    LikesManager.this.notifySyncSuccess();
                }
                LikesManager.this.syncing = false;
            }
        }).execute(syncMode);
    }

    public void unlike(final Background background) {
        this.unlikeAndNotify(background, null);
    }

    /**
     * Same flow as likeAndNotify but with a DELETE request; on success the callback receives false
     * because the id was just removed.
     */
    public void unlikeAndNotify(final Background background, final OnLikeCallback onLikeCallback) {
        final String uuid = background.getUuid();
        final HashMap<String, Object> requestBody = ParamFactory.paramsForIds(uuid);
        Requests.requestByDeleteAuth(UrlFactory.likedUrl(), requestBody, Object.class, new com.android.volley.Response.Listener<Object>() {
            @Override
            public void onResponse(final Object response) {
                final Like like = new Like();
                like.setId(uuid);
                LikeDBManager.getInstance().removeLike(like);
                LikesManager.this.likesById.remove(uuid);
                if (onLikeCallback != null) {
                    onLikeCallback.onLikeResult(background, LikesManager.this.likesById.containsKey(uuid));
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if (onLikeCallback != null) {
                    onLikeCallback.onLikeResult(background, LikesManager.this.likesById.containsKey(uuid));
                }
            }
        });
    }

    public interface SyncListener {
        void onFail(final Exception e);

        void onSuccess();
    }

    /**
     * A class with an empty default body, so callers override only onLikeResult; like tells
     * whether the map holds the background's id once the request finishes.
     */
    public static class OnLikeCallback {
        public void onLikeResult(final Background background, final boolean like) {
        }
    }
}
