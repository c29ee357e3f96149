package com.obnovo.hdwallpaper.coverslider.system;

import android.text.TextUtils;

import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.manager.FavoritesManager;
import com.obnovo.hdwallpaper.spirit.manager.LikesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 좋아요, 즐겨찾기 구현 소스
 */
public class CoverFLManagerCompatUtils {

    public static CoverFLManagerCompatUtils getInstance() {
        return instance;
    }

    /**
     * uuid별 좋아요/즐겨찾기 목표 상태 캐시
     */
    private static HashMap<Long, Boolean> cache = new HashMap<>();

    /**
     * Set when entries are still pending after a sync, or right away by a forced putCache.
     */
    private static boolean dirty = false;

    /**
     * Drops all pending targets by swapping in a new empty map, and clears the flag.
     */
    public static void reset() {
        dirty = false;
        cache = new HashMap<>();
    }

    public static boolean isDirty() {
        return dirty;
    }

    private static final CoverFLManagerCompatUtils instance = new CoverFLManagerCompatUtils();

    private static boolean loggedIn;

    /**
     * The flag stays true only while entries remain that a sync did not reach.
     */
    private void updateDirty() {
        if (cache == null || cache.size() <= 0) {
            dirty = false;
            cache.clear();
        } else {
            dirty = true;
        }
    }

    /**
     * When logged out, this scans the favorites list by numeric uuid. Otherwise it asks the likes
     * store by string id. A non-numeric uuid throws NumberFormatException out of this method.
     */
    public static boolean isLiked(long id) {
        List<Background> backgrounds = new ArrayList<>();
        loggedIn = !UserManager.getInstance().isLoggedOut();
        if (!loggedIn) {
            backgrounds = FavoritesManager.getInstance().getFavorites();
            for (Background background : backgrounds) {
                //Handling a case in which uuid is null or empty
                if (background != null && !TextUtils.isEmpty(background.getUuid())) {
                    if (Long.valueOf(background.getUuid()) == id) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return LikesManager.getInstance().isLiked(String.valueOf(id));
        }
    }

    /**
     * Moves the favorite (logged out) or like (logged in) state toward the cached target. It calls
     * add or remove only when the current state differs.
     */
    private void applyBackground(final Background background) {
        boolean isFavorite;
        boolean isCacheHit;
        loggedIn = !UserManager.getInstance().isLoggedOut();
        try {
            final String uuid = background.getUuid();
            //Handling a case in which uuid is null or empty
            if (TextUtils.isEmpty(uuid)) {
                return;
            }
            final Long id = Long.valueOf(uuid);
            isCacheHit = (cache != null && cache.size() > 0) ? cache.containsKey(id) : false;

            if (isCacheHit) {
                boolean targetValue = cache.get(id);
                if (!loggedIn) {
                    isFavorite = FavoritesManager.getInstance().isFavorite(background);
                    if (isFavorite) {
                        if (!targetValue) {
                            FavoritesManager.getInstance().removeFavorite(background);
                        }
                    } else {
                        if (targetValue) {
                            FavoritesManager.getInstance().addFavorite(background);    // favorite... add
                        }
                    }
                } else {
                    boolean isLiked = LikesManager.getInstance().isLiked(background.getUuid());
                    if (isLiked) {
                        if (!targetValue) {
                            LikesManager.getInstance().unlike(background);
                        }
                    } else {
                        if (targetValue) {
                            LikesManager.getInstance().like(background);
                        }
                    }
                }
                // Removed only after reconciling. If a manager call throws, the entry stays and a
                // later sync tries it again.
                cache.remove(id);
            }
        } catch (Exception e) {
            //Unknown exceptions was accur
        }
    }

    /**
     * An unforced put leaves the flag to the next sync's updateDirty.
     */
    public synchronized void putCache(Long key, Boolean value, boolean force) {
        if (force) dirty = true;
        cache.put(key, value);
    }

    /**
     * A cached target wins over the managers until a sync consumes it. On a miss, the current
     * state is read and cached without forcing dirty.
     */
    public boolean isLikedCached(Long id) {
        boolean isLiked;
        if (cache == null) {
            reset();
            isLiked = isLiked(id);
            putCache(id, isLiked, false);
            return isLiked;
        }

        if (cache.containsKey(id)) {
            return cache.get(id);
        } else {
            isLiked = isLiked(id);
            putCache(id, isLiked, false);
            return isLiked;
        }
    }

    /**
     * Entries for backgrounds not in the list stay cached, so the flag remains true.
     */
    public synchronized void syncBackgrounds(List<Background> backgrounds) {
        if (backgrounds == null) return;
        if (cache == null) return;
        for (Background background : backgrounds) {
            if (TextUtils.isEmpty(background.getUuid())) continue;    //Handling a case in which uuid is null or empty
            this.applyBackground(background);
        }
        updateDirty();
    }

    public synchronized void syncBackground(Background background) {
        if (background == null) return;
        if (cache == null) return;
        this.applyBackground(background);
        updateDirty();
    }


}
