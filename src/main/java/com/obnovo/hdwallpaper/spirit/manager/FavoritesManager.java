/*
 * Keeps the user's favorite backgrounds as an in-memory ordered set, backed by a JSON string in a
 * private SharedPreferences file. init must run first: it opens the preferences and loads the
 * list, and before that favorites is null. Every load and change sets a dirty flag but writes
 * nothing; saveToPreferences serializes the set and stores it. The flag is cleared only through
 * setDirty.
 */
package com.obnovo.hdwallpaper.spirit.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.type.TypeReference;
import com.obnovo.commons.Log;
import com.obnovo.commons.collection.ArrayListSet;
import com.obnovo.commons.utils.JsonUtils;
import com.obnovo.hdwallpaper.spirit.data.Background;

import java.util.List;

public final class FavoritesManager {

    private static final FavoritesManager INSTANCE = new FavoritesManager();

    private SharedPreferences preferences;
    /**
     * Set to true by every load, add, remove, replace or clear. Only setDirty sets it back.
     */
    private boolean dirty;

    private ArrayListSet<Background> favorites;

    private FavoritesManager() { }

    public static FavoritesManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
        loadFromPreferences();
    }

    public List<Background> getFavorites() {
        return favorites;
    }

    /**
     * Returns the new state: true when the background was just added, false when it was just
     * removed.
     */
    public boolean toggleFavorite(Background background) {
        if(!isFavorite(background)) {
            addFavorite(background);
            return true;
        }

        removeFavorite(background);
        return false;
    }

    public void loadFromPreferences() {
        try {
            // A missing or unparsable stored value falls to the catch, which leaves an empty set.
            favorites = JsonUtils.INSTANCE.readValue(readJsonData(), new TypeReference<ArrayListSet<Background>>() {});

        } catch (Exception e) {
            favorites = new ArrayListSet<>();
        }

        // A fresh load also counts as a change.
        dirty = true;
    }

    public String readJsonData() {
        return preferences.getString("KEY_DATA", "");
    }

    public void saveToPreferences() {
        try {
            // A serialization failure is logged and nothing is written, so the stored copy keeps
            // its previous value.
            String data = JsonUtils.INSTANCE.writeValueAsString(favorites);
            writeJsonData(data);

        } catch (Exception e) {
            Log.error(e);
        }

    }

    public synchronized void addFavorite(Background background) {
        // Inserting at index 0 keeps the newest favorite first.
        favorites.add(0, background);
        dirty = true;
    }

    public synchronized void removeFavorite(Background background) {
        favorites.remove(background);
        dirty = true;
    }

    public void setFavorites(List<Background> favorites) {
        // Copies the given list into a new set, so later changes to the caller's list do not
        // affect it.
        this.favorites = new ArrayListSet<>(favorites);
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isFavorite(Background background) {
        return favorites.contains(background);
    }

    public synchronized void clearFavorites() {
        favorites.clear();
        dirty = true;
    }

    private void writeJsonData(String data) {
        // apply() returns before the value reaches disk.
        preferences.edit().putString("KEY_DATA", data).apply();
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
