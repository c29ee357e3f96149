/*
 * Process-wide cache of Background objects keyed by uuid, on top of the per-fragment
 * BackgroundsModelData store inherited from BaseModel. The add methods insert or replace entries
 * and stamp lastUpdated. mergeBackgrounds then swaps the items in a data object's list for the
 * cached instances, and only does so when that object's timestamp differs from lastUpdated. All
 * three are synchronized on the singleton, so network callbacks and readers see one consistent
 * map.
 */
package com.obnovo.hdwallpaper.model;

import com.obnovo.hdwallpaper.spirit.data.Background;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class BackgroundsModel extends BaseModel<BackgroundsModelData> {
    private long lastUpdated = 0;
    private static final BackgroundsModel instance = new BackgroundsModel ();

    private HashMap<String,Background> backgroundsByUuid = new HashMap<> ();

    public static BackgroundsModel getInstance () {
        return instance;
    }

    private void updateTimestamp () {
        lastUpdated = System.currentTimeMillis ();
    }

    public synchronized void addBackground (Background background) {

        // A later put with the same uuid replaces the earlier instance, so the cache holds the
        // newest copy.
        backgroundsByUuid.put (background.getUuid (), background);
        updateTimestamp ();
    }

    public synchronized void addBackgrounds (List<Background> backgrounds) {

        // A null list leaves the timestamp unchanged, but an empty list still bumps it and forces
        // the next merge.
        if (backgrounds != null) {
            for (Background b: backgrounds) {
                backgroundsByUuid.put (b.getUuid (), b);
            }

            updateTimestamp ();
        }
    }

    public synchronized void mergeBackgrounds (BackgroundsModelData backgroundsModelData) {

        if (backgroundsModelData.getTimestamp () != lastUpdated) {

            // The timestamp is recorded before the list is checked, so a data object with no list
            // is also marked as merged.
            backgroundsModelData.setTimestamp (lastUpdated);

            List<Background> backgrounds = backgroundsModelData.getBackgrounds ();
            if (backgrounds != null) {

                ListIterator<Background> iter = backgrounds.listIterator ();
                while (iter.hasNext ()) {
                    Background background = iter.next ();
                    String uuid = background.getUuid ();

                    Background cachedBackground = backgroundsByUuid.get (uuid);
                    if (cachedBackground != null) {
                        // Replaces the element in place, so the data object's own list ends up
                        // sharing instances with the cache.
                        iter.set (cachedBackground);
                    }
                }
            }
        }
    }
}
