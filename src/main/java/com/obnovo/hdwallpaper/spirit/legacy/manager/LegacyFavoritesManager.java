/*
 * Loads the favorites list kept in the older storage layout from a JSON file and keeps it in
 * memory for the life of the process. The first getInstance call builds the instance, which reads
 * the file that LegacyPathManager points to; later calls reuse the same list.
 */
package com.obnovo.hdwallpaper.spirit.legacy.manager;

import com.fasterxml.jackson.core.type.TypeReference;
import com.obnovo.commons.collection.ArrayListSet;
import com.obnovo.commons.utils.JsonUtils;
import com.obnovo.hdwallpaper.spirit.legacy.data.LegacyBackground;

import java.io.File;
import java.util.List;

public final class LegacyFavoritesManager {

    private static LegacyFavoritesManager instance;

    private ArrayListSet<LegacyBackground> backgrounds;

    private LegacyFavoritesManager() {
        load();
    }

    public static LegacyFavoritesManager getInstance() {
        if (instance == null) {
            instance = new LegacyFavoritesManager();
        }

        return instance;
    }

    private void load() {
        File file = LegacyPathManager.getInstance().getFavoriteDatabaseFile();
        try {
            // A missing file, an unreadable file or malformed JSON falls to the catch, so callers
            // get an empty set rather than null.
            backgrounds = JsonUtils.INSTANCE.readValue(file, new TypeReference<ArrayListSet<LegacyBackground>>() {});

        } catch (Exception e) {
            backgrounds = new ArrayListSet<>();
        }
    }

    public List<LegacyBackground> getBackgrounds() {
        return backgrounds;
    }
}
