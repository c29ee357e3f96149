/*
 * Keeps the set of liked gallery ids and syncs local like and unlike actions with the server in
 * the background. markLiked and markUnliked change the in-memory likes list at once and queue the
 * gallery in pendingAdds or pendingDels. savePendingLists writes those queues to
 * SharedPreferences, and loadPendingLists reads them back after init. A sync first fetches the
 * server list; on success it replaces likes, reapplies pending deletes, and sends the pending adds
 * and deletes as two requests. The shared syncTaskListener routes every result, retries failures
 * and tells the SyncListeners, while startTimer polls every ten seconds and starts a sync whenever
 * dirty is set and no sync runs.
 */
package com.obnovo.hdwallpaper.spirit.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.obnovo.commons.collection.ArrayListSet;
import com.obnovo.commons.utils.JsonUtils;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.Like;
import com.obnovo.hdwallpaper.spirit.data.Likes;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public final class GalleryLikesManager {
    /**
     * Only instance, since the constructor is private, so every caller of getInstance sees the
     * same likes, pending queues and listeners.
     */
    private static final GalleryLikesManager instance = new GalleryLikesManager();
    /**
     * Raised by loadPendingLists, markLiked and markUnliked; the timer reads it through isDirty to
     * decide whether a sync is due.
     */
    private boolean dirty;
    /**
     * Starts as an empty list, so isLoaded is true even before the first fetch; a successful fetch
     * replaces it with the server's list.
     */
    private List<Like> likes;
    private List<SyncListener> syncListeners;
    private Subscription subscription;
    /**
     * Set by startSync and reset by notifySuccess or by a task that has used up its retries; the
     * timer and startSync both check it to avoid overlapping syncs.
     */
    private boolean syncing;
    private SharedPreferences preferences;
    /**
     * One callback for all three request kinds; each case updates the shared lists and decides
     * whether the sync goes on, finishes or retries.
     */
    private SyncTaskListener syncTaskListener = new SyncTaskListener() {
        @Override
        public void onTaskSuccess(SyncTask syncTask, Object response) {
            switch (syncTask) {
                case GET_LIKES_LIST:
                    final Likes likesList = (Likes) response;
                    // Local adds not yet sent drop out of likes here until the add step puts them
                    // back; isLiked still reports them meanwhile through pendingAdds.
                    GalleryLikesManager.this.likes = likesList.getLikeList();
                    // Deletes not yet sent are removed again, so an unliked gallery does not
                    // reappear from the server copy.
                    for (final Gallery gallery : GalleryLikesManager.this.pendingDels) {
                        final Like like = GalleryLikesManager.this.findLikeById(gallery.getId());
                        if (like != null) {
                            GalleryLikesManager.this.likes.remove(like);
                        }
                    }
                    // Both requests start here without waiting for each other; the add step's
                    // success ends the sync for listeners, while the delete step only updates
                    // dirty.
                    GalleryLikesManager.this.syncAddedLikes();
                    GalleryLikesManager.this.syncDeletedLikes();
                    break;
                case ADD_LIKED_LIST:
                    try {
                        // Every pending add goes into likes, including ones queued after the
                        // request was sent; only the sent ones leave pendingAdds below.
                        for (final Gallery gallery : GalleryLikesManager.this.pendingAdds) {
                            final Like like = GalleryLikesManager.this.findLikeById(gallery.getId());
                            if (like == null) {
                                GalleryLikesManager.this.likes.add(new Like(gallery.getId()));
                            }
                        }
                        // The sent entries are removed and the list is persisted, so a restart
                        // does not send the same ids again.
                        if (response != null) {
                            GalleryLikesManager.this.pendingAdds.removeAll((List<Gallery>) response);
                        }
                        GalleryLikesManager.this.savePendingLists();
                        notifySuccess();
                    } catch (Exception e) {
                        // An exception while applying the result goes through the retry path as a
                        // failed request, which resends the adds.
                        GalleryLikesManager.this.syncTaskListener.onTaskFail(SyncTask.ADD_LIKED_LIST, e);
                    }
                    break;
                case DEL_LIKED_LIST:
                    // dirty is cleared only here, and only when nothing is left pending, so a
                    // periodic check that watches isDirty keeps asking for a sync until every
                    // pending change is sent.
                    if (response != null) {
                        GalleryLikesManager.this.pendingDels.removeAll((List<Gallery>) response);
                    }
                    GalleryLikesManager.this.savePendingLists();
                    // Example: if markLiked ran while the delete request was in flight,
                    // pendingAdds is not empty, so dirty stays true and the timer starts another
                    // sync.
                    GalleryLikesManager.this.dirty = !GalleryLikesManager.this.pendingAdds.isEmpty() || !GalleryLikesManager.this.pendingDels.isEmpty();
                    break;
            }
        }

        // Resets syncing and tells each listener; called only from the add step, including the
        // case with nothing to add.
        public void notifySuccess() {
            GalleryLikesManager.this.syncing = false;
            for (final SyncListener listener : GalleryLikesManager.this.syncListeners) {
                listener.onSuccess();
            }
        }

        @Override
        public void onTaskFail(SyncTask syncTask, Exception e) {
            // Each task is retried up to three times before the failure is reported
            switch (syncTask) {
                case GET_LIKES_LIST:
                    // Example: starting at 0, three failures each resend and raise the counter to
                    // 3, so the next failure falls through, resets it and is reported.
                    if (GalleryLikesManager.this.likesRetries < 3) {
                        GalleryLikesManager.this.likesRetries++;
                        GalleryLikesManager.this.fetchLikes();
                        return;
                    }
                    GalleryLikesManager.this.likesRetries = 0;
                    break;
                case ADD_LIKED_LIST:
                    if (GalleryLikesManager.this.addRetries < 3) {
                        GalleryLikesManager.this.addRetries++;
                        GalleryLikesManager.this.syncAddedLikes();
                        return;
                    }
                    GalleryLikesManager.this.addRetries = 0;
                    break;
                case DEL_LIKED_LIST:
                    if (GalleryLikesManager.this.delRetries < 3) {
                        GalleryLikesManager.this.delRetries++;
                        GalleryLikesManager.this.syncDeletedLikes();
                        return;
                    }
                    GalleryLikesManager.this.delRetries = 0;
                    break;
            }
            // Reached only once a task has used up its retries; clearing syncing lets the timer or
            // startSync begin anew.
            GalleryLikesManager.this.syncing = false;
            for (final SyncListener listener : GalleryLikesManager.this.syncListeners) {
                listener.onFail(e);
            }
        }
    };
    private int likesRetries;
    private int addRetries;
    private int delRetries;
    /**
     * Galleries liked or unliked locally but not yet confirmed by the server; new entries go to
     * the front, and both queues are persisted across restarts.
     */
    private ArrayListSet<Gallery> pendingAdds;
    private ArrayListSet<Gallery> pendingDels;

    private GalleryLikesManager() {
        likesRetries = 0;
        addRetries = 0;
        delRetries = 0;
        likes = new ArrayList<>();
        pendingAdds = new ArrayListSet<>();
        pendingDels = new ArrayListSet<>();
        syncListeners = new ArrayList<>();
    }

    public static GalleryLikesManager getInstance() {
        return instance;
    }

    /**
     * Authenticated GET of the liked ids; both outcomes go to syncTaskListener as GET_LIKES_LIST,
     * which is also how a retry calls back here.
     */
    private void fetchLikes() {
        Requests.requestByGetAuth(UrlFactory.galleryLikedIdsUrl(), Likes.class, new com.android.volley.Response.Listener<Likes>() {
            @Override
            public void onResponse(final Likes response) {
                GalleryLikesManager.this.syncTaskListener.onTaskSuccess(SyncTask.GET_LIKES_LIST, response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                GalleryLikesManager.this.syncTaskListener.onTaskFail(SyncTask.GET_LIKES_LIST, error);
            }
        });
    }

    /**
     * Stores the JSON form of pendingAdds; apply writes asynchronously, and preferences must have
     * been set by init first.
     */
    private void saveAddList(final String s) {
        preferences.edit().putString("KEY_ADD_LIST", s).apply();
    }

    private void saveDelList(final String s) {
        preferences.edit().putString("KEY_DEL_LIST", s).apply();
    }

    /**
     * The empty default stands for nothing stored, which loadPendingLists skips without parsing.
     */
    private String loadAddList() {
        return preferences.getString("KEY_ADD_LIST", "");
    }

    private String loadDelList() {
        return preferences.getString("KEY_DEL_LIST", "");
    }

    private void syncAddedLikes() {
        // An empty queue reports success with null, which still saves, notifies listeners and ends
        // the sync.
        if (pendingAdds.size() == 0) {
            syncTaskListener.onTaskSuccess(SyncTask.ADD_LIKED_LIST, null);
            return;
        }

        // Copy of the queue at send time, so likes queued while the request runs stay pending and
        // are not removed on success.
        final List<Gallery> sent = new ArrayList<>(pendingAdds);
        final HashMap<String, Object> requestBody = ParamFactory.paramsForIds(this.toIdList(sent));
        Requests.requestByPostAuth(UrlFactory.galleryLikedUrl(), requestBody, JSONObject.class, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                GalleryLikesManager.this.syncTaskListener.onTaskSuccess(SyncTask.ADD_LIKED_LIST, sent);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                GalleryLikesManager.this.syncTaskListener.onTaskFail(SyncTask.ADD_LIKED_LIST, error);
            }
        });
    }

    /**
     * With nothing pending, the delete step completes straight away and dirty is updated.
     */
    private void syncDeletedLikes() {
        if (pendingDels.size() == 0) {
            syncTaskListener.onTaskSuccess(SyncTask.DEL_LIKED_LIST, null);
            return;
        }

        // Copy taken at send time; on success only these leave pendingDels, while galleries
        // unliked meanwhile wait for the next sync.
        final List<Gallery> sent = new ArrayList<>(pendingDels);
        final HashMap<String, Object> requestBody = ParamFactory.paramsForIds(this.toIdList(sent));
        Requests.requestByDeleteAuth(UrlFactory.galleryLikedUrl(), requestBody, JSONObject.class, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                GalleryLikesManager.this.syncTaskListener.onTaskSuccess(SyncTask.DEL_LIKED_LIST, sent);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                GalleryLikesManager.this.syncTaskListener.onTaskFail(SyncTask.DEL_LIKED_LIST, error);
            }
        });
    }

    public void addSyncListener(final SyncListener syncListener) {
        syncListeners.add(syncListener);
    }

    public void removeSyncListener(final SyncListener syncListener) {
        syncListeners.remove(syncListener);
    }

    /**
     * Must be called before any load or save, because preferences is null until then.
     */
    public void init(final Context context) {
        // Opens the private preferences file and merges any persisted queues into memory.
        preferences = context.getSharedPreferences("gallerylikes", Context.MODE_PRIVATE);
        this.loadPendingLists();
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Returns false before load and true for galleries waiting to be sent as likes; otherwise the
     * answer is whether likes holds an entry with the gallery's id.
     */
    public boolean isLiked(final Gallery gallery) {
        if (!isLoaded()) {
            return false;
        }
        if (pendingAdds.contains(gallery)) {
            return true;
        }
        final Like like = this.findLikeById(gallery.getId());
        return like != null || (!pendingDels.contains(gallery) && false);
    }

    public boolean isLoaded() {
        return likes != null;
    }

    /**
     * Merges stored queues into the ones in memory, skipping ids already pending, and always sets
     * dirty so the timer syncs afterwards.
     */
    public void loadPendingLists() {
        try {
            final String addList = loadAddList();
            if (!TextUtils.isEmpty(addList)) {
                // A parse failure here also skips the delete list, because both share one try
                // block whose exception is swallowed.
                final ArrayListSet<Gallery> set = JsonUtils.INSTANCE.readValue(addList, new TypeReference<ArrayListSet<Gallery>>() {
                });
                for (final Gallery item : set) {
                    final Gallery pending = this.findPendingAdd(item.getId());
                    if (pending == null) {
                        pendingAdds.add(item);
                    }
                }
            }
            final String delList = loadDelList();
            if (!TextUtils.isEmpty(delList)) {
                final ArrayListSet<Gallery> set = JsonUtils.INSTANCE.readValue(delList, new TypeReference<ArrayListSet<Gallery>>() {
                });
                for (final Gallery item : set) {
                    final Gallery pending = this.findPendingDel(item.getId());
                    if (pending == null) {
                        pendingDels.add(item);
                    }
                }
            }
        } catch (Exception ex) {
        }
        dirty = true;
    }

    /**
     * Cancels a pending delete and queues an add, then updates likes at once so the change shows
     * before the server confirms it.
     */
    public synchronized void markLiked(final Gallery gallery) {
        if (pendingDels.contains(gallery)) {
            pendingDels.remove(gallery);
        }
        if (!pendingAdds.contains(gallery)) {
            // Inserting at index 0 keeps the newest change first in the persisted list and in the
            // ids sent.
            pendingAdds.add(0, gallery);
        }
        final Like like = this.findLikeById(gallery.getId());
        if (like == null) {
            likes.add(new Like(gallery.getId()));
        }
        dirty = true;
    }

    /**
     * Mirror of markLiked for deletes; while likes is null it returns without changing anything.
     */
    public synchronized void markUnliked(final Gallery gallery) {
        if (!isLoaded()) {
            return;
        }
        if (pendingAdds.contains(gallery)) {
            pendingAdds.remove(gallery);
        }
        if (!pendingDels.contains(gallery)) {
            pendingDels.add(0, gallery);
        }
        final Like like = this.findLikeById(gallery.getId());
        if (like != null) {
            likes.remove(like);
        }
        dirty = true;
    }

    /**
     * Empty queues are stored as an empty string so loadPendingLists skips parsing; a
     * serialization failure ends the method and leaves the keys not yet written as they were.
     */
    public void savePendingLists() {
        try {
            if (pendingAdds.isEmpty()) {
                saveAddList("");
            } else {
                saveAddList(JsonUtils.INSTANCE.writeValueAsString(pendingAdds));
            }
            if (pendingDels.isEmpty()) {
                saveDelList("");
            } else {
                saveDelList(JsonUtils.INSTANCE.writeValueAsString(pendingDels));
            }
        } catch (JsonProcessingException ex) {
        }
    }

    /**
     * Synchronized so the timer thread and another caller cannot both pass the syncing check; the
     * rest of the sync runs in request callbacks.
     */
    public synchronized void startSync() {
        if (syncing) {
            return;
        }
        syncing = true;
        fetchLikes();
    }

    public void startTimer() {
        // Example: after startTimer the first check comes at 10 seconds, then every 10 seconds;
        // ticks are dropped while clean or mid-sync. interval emits on RxJava's computation
        // scheduler by default, so startSync runs off the main thread.
        subscription = Observable.interval(10L, TimeUnit.SECONDS).filter(new Func1<Long, Boolean>() {
            @Override
            public Boolean call(final Long timerCount) {
                return GalleryLikesManager.this.isDirty() && !GalleryLikesManager.this.syncing;
            }
        }).subscribe(new Action1<Object>() {
            @Override
            public void call(final Object timerCount) {
                GalleryLikesManager.this.startSync();
            }
        });
    }

    /**
     * Stops the polling; a sync already running still completes through its callbacks.
     */
    public void stopTimer() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Returns the new state: true when the gallery became liked, and false when it was unliked or
     * when likes is not loaded.
     */
    public boolean toggleLike(final Gallery gallery) {
        if (!this.isLoaded()) {
            return false;
        }
        final boolean liked = this.isLiked(gallery);
        if (!liked) {
            this.markLiked(gallery);
        } else {
            this.markUnliked(gallery);
        }
        return !liked;
    }

    /**
     * Linear scan comparing ids with equals; returns null when no entry matches.
     */
    private Like findLikeById(final String id) {
        for (Like like : likes) {
            if (like.getId().equals(id)) {
                return like;
            }
        }
        return null;
    }

    /**
     * Used by loadPendingLists to skip stored entries whose id is already queued.
     */
    private Gallery findPendingAdd(final String id) {
        for (Gallery gallery : pendingAdds) {
            if (gallery.getId().equals(id)) {
                return gallery;
            }
        }
        return null;
    }

    private Gallery findPendingDel(final String id) {
        for (Gallery gallery : pendingDels) {
            if (gallery.getId().equals(id)) {
                return gallery;
            }
        }
        return null;
    }

    /**
     * Keeps list order, so ids are sent in queue order, newest first.
     */
    private List<String> toIdList(final List<Gallery> galleries) {
        List<String> ids = new ArrayList<>();
        for (Gallery gallery : galleries) {
            ids.add(gallery.getId());
        }
        return ids;
    }

    /**
     * Callbacks for the end of a whole sync: onSuccess after the add step, and onFail after a task
     * has used up its retries.
     */
    public interface SyncListener {
        void onFail(final Exception e);

        void onSuccess();
    }

    enum SyncTask {
        GET_LIKES_LIST,
        ADD_LIKED_LIST,
        DEL_LIKED_LIST
    }

    /**
     * Internal result channel; response is the Likes object for GET_LIKES_LIST and, for the other
     * two, the galleries sent or null.
     */
    private interface SyncTaskListener {
        void onTaskFail(final SyncTask syncTask, final Exception e);

        void onTaskSuccess(final SyncTask syncTask, final Object response);
    }
}
