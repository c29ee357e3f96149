/*
 * Routes favorite and like operations to one of two singletons: local favorites when the user is
 * logged out, likes otherwise. load must run first, because it sets the static flag that store,
 * toggle, contains and saveFavorites all read. Calling them before load uses the flag's default of
 * false, which sends them to the likes manager.
 */
package com.obnovo.hdwallpaper.system;

import android.content.Context;

import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.manager.FavoritesManager;
import com.obnovo.hdwallpaper.spirit.manager.LikesManager;

public class FLManagerCompatUtils {

    private static boolean useFavorites;

    public static void load(Context context) {
        // The mode is fixed when load runs, so a later login or logout has no effect until load is
        // called again.
        useFavorites = UserManager.getInstance().isLoggedOut();
        if (useFavorites) {
            FavoritesManager.getInstance().init(context);
        } else {
            LikesManager.getInstance().setContext(context);
        }
    }

    public static void store(Background background) {
        if (useFavorites) {
            FavoritesManager.getInstance().addFavorite(background);
        } else {
            LikesManager.getInstance().like(background);
        }
    }

    public static boolean toggle(Background background) {
        if (useFavorites) {
            return FavoritesManager.getInstance().toggleFavorite(background);
        } else {
            return LikesManager.getInstance().toggleLike(background);
        }
    }

    public static boolean contains(Background background) {
        if (useFavorites) {
            return FavoritesManager.getInstance().isFavorite(background);
        } else {
            // The likes branch looks the background up by uuid, while the favorites branch passes
            // the whole object.
            return LikesManager.getInstance().isLiked(background.getUuid());
        }
    }

    /**
     * Only favorites are persisted here; in likes mode this call does nothing.
     */
    public static void saveFavorites() {
        if (useFavorites) {
            FavoritesManager.getInstance().saveToPreferences();
        }
    }
}
