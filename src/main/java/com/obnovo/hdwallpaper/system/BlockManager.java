/*
 * Keeps a block list in memory, keyed by username, and lets callers query it, change it and listen
 * for changes. fetchBlockList pages through the block-list endpoint with Volley futures and
 * refills the map; fetchBlockListAsync runs it on an AsyncTask, one at a time, and then notifies
 * each BlockListListener of success or failure. block and unblock send one authenticated request
 * each and, on success, update the map, answer the caller's OnBlockCallback and broadcast
 * onChange. One shared instance holds the map, the listener list and the fetching flag.
 */
package com.obnovo.hdwallpaper.system;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.obnovo.hdwallpaper.spirit.data.Follows;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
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

public final class BlockManager {

    /**
     * Both overloads do nothing by default so callers override only the one they need; block and
     * unblock call the SimpleUser form.
     */
    public static class OnBlockCallback {
        public void onIsBlock(String username, boolean isBlocked) {

        }

        public void onIsBlock(SimpleUser user, boolean isBlocked) {

        }
    }

    public interface BlockListListener {
        void onSuccess();

        void onFail(Exception e);

        void onChange(SimpleUser user, boolean isBlocked);
    }

    private static final BlockManager instance = new BlockManager();

    private Context context;
    /**
     * Wrapped with Collections.synchronizedMap because fetchBlockList fills it on the AsyncTask
     * thread while the other methods read and change it.
     */
    private Map<String, SimpleUser> blockedUsers;
    /**
     * Guards listeners for add, remove and the notify loops.
     */
    private final Object lock = new Object();
    /**
     * True from the start of fetchBlockListAsync until its onPostExecute; block and unblock do
     * nothing while it is set.
     */
    private boolean fetching;
    /**
     * Outcome of the last fetchBlockList: null after a complete pass, otherwise the last
     * exception, which the async task passes on as its result.
     */
    private Exception fetchError;
    private List<BlockListListener> listeners = new ArrayList<>();

    public static BlockManager getInstance() {
        return instance;
    }

    private BlockManager() {
        if (blockedUsers == null) {
            blockedUsers = Collections.synchronizedMap(new HashMap<String, SimpleUser>());
        }
    }

    public void reset() {
        clearBlockList();
    }

    public List<SimpleUser> getBlockedUsers() {
        return new ArrayList<>(blockedUsers.values());
    }

    public boolean isLoaded() {
        // blockedUsers is set in the constructor and never nulled, so this is true whenever no
        // async fetch is running, including before the first fetch.
        return blockedUsers != null && !fetching;
    }

    public void refresh() {
        fetchBlockListAsync();
    }

    public void notifySuccess() {
        synchronized (lock) {
            for (BlockListListener listener : listeners) {
                listener.onSuccess();
            }
        }
    }

    /**
     * Synchronized so concurrent callers run one after another; the map is cleared first and
     * refilled only once every page has arrived, so isBlocked answers false meanwhile and the map
     * stays empty after a failure.
     */
    public synchronized void fetchBlockList() {
        String url = UrlFactory.blockListUrl();
        RequestFuture<Follows> future = null;
        List<SimpleUser> blockList = new ArrayList<>();
        if (blockedUsers == null) {
            blockedUsers = Collections.synchronizedMap(new HashMap<String, SimpleUser>());
        }
        blockedUsers.clear();
        // Up to three attempts; the per-page timeout grows with the attempt, 5000, 10000 then
        // 15000 ms.
        int retry = 3;
        int timeout = 5000;
        int index = 0;
        while (index < retry) {
            try {
                // url only advances after a page succeeds, so a retry resumes at the page that
                // timed out and keeps the users from earlier pages in blockList.
                while (url != null && !url.isEmpty()) {
                    future = RequestFuture.newFuture();
                    Requests.requestByGetAuth(url, Follows.class, future, future);
                    Follows follows = future.get(timeout * (index + 1), TimeUnit.MILLISECONDS);
                    blockList.addAll(follows.getFollowsList());
                    url = follows.getNextUrl();
                }
                for (SimpleUser user : blockList) {
                    blockedUsers.put(user.getUsername(), user);
                }
                fetchError = null;
                break;
            } catch (TimeoutException t) {
                if (future != null) {
                    future.cancel(true);
                }
                fetchError = t;
                index++;
            } catch (Exception e) {
                fetchError = e;
                break;
            }
        }
        if (!blockList.isEmpty()) {
            blockList.clear();
        }
    }

    public void fetchBlockListAsync() {
        // Skips the call while a fetch is in flight, so overlapping refreshes collapse into one;
        // the flag is cleared in onPostExecute before listeners are told.
        if (!fetching) {
            fetching = true;
            new AsyncTask<Integer, Void, Object>() {
                @Override
                protected Object doInBackground(Integer... params) {
                    fetchBlockList();
                    return fetchError;
                }

                @Override
                protected void onPostExecute(Object object) {
                    fetching = false;
                    if (object instanceof Exception) {
                        notifyFail((Exception) object);
                    } else {
                        notifySuccess();
                    }
                }
            }.execute();
        }
    }

    public void removeListener(BlockListListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    /**
     * Stores the context and starts the first fetch at once.
     */
    public void init(Context context) {
        this.context = context;
        refresh();
    }

    public void clearBlockList() {
        // Drops every listener as well as the cached users, so listeners must be added again after
        // reset.
        listeners.clear();
        if (blockedUsers != null) blockedUsers.clear();
    }

    public void unblock(final SimpleUser user, final OnBlockCallback callback) {

        // Nothing happens, and callback is not invoked, while a fetch is running.
        if (!isLoaded()) {
            return;
        }

        HashMap<String, Object> paramMap = ParamFactory.paramsForUserLookup(user.getUsername());
        final String username = user.getUsername();
        Requests.requestByDeleteAuth(UrlFactory.unblockUrl(), paramMap, Object.class, new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                blockedUsers.remove(username);
                // The callback gets the map's state after the removal (false here); on error it
                // gets the unchanged state.
                callback.onIsBlock(user, blockedUsers.containsKey(username));
                notifyChange(user, false);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onIsBlock(user, blockedUsers.containsKey(username));
            }
        });
    }

    public boolean isBlocked(String username) {
        return blockedUsers.containsKey(username);
    }

    public void addListener(BlockListListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public void notifyFail(Exception e) {
        synchronized (lock) {
            for (BlockListListener listener : listeners) {
                listener.onFail(e);
            }
        }
    }

    public void notifyChange(SimpleUser user, boolean isBlocked) {
        synchronized (lock) {
            for (BlockListListener listener : listeners) {
                listener.onChange(user, isBlocked);
            }
        }
    }

    public void block(final SimpleUser user, final OnBlockCallback callback) {

        if (!isLoaded()) {
            return;
        }

        HashMap<String, Object> paramMap = ParamFactory.paramsForUsername(user.getUsername());

        final String username = user.getUsername();
        Requests.requestByPostAuth(UrlFactory.blockUrl(), paramMap, Object.class,
                new Response.Listener<Object>() {

                    @Override
                    public void onResponse(Object response) {
                        blockedUsers.put(username, user);
                        // Reported as true after the put; onChange then tells every listener.
                        callback.onIsBlock(user, blockedUsers.containsKey(username));
                        notifyChange(user, true);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onIsBlock(user, blockedUsers.containsKey(username));
                    }
                });
    }

}
