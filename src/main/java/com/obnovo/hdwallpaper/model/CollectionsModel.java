/*
 * Process-wide cache of Collection objects keyed by id, alongside the per-fragment
 * CollectionsModelData store inherited from BaseModel. addCollections stores or replaces entries
 * and stamps lastUpdated. mergeCollections replaces a data object's matching collections with the
 * cached instances, only when its stamp differs. Both methods are synchronized on the singleton.
 */
package com.obnovo.hdwallpaper.model;

import com.obnovo.hdwallpaper.spirit.data.Collection;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class CollectionsModel extends BaseModel<CollectionsModelData> {
    private static final CollectionsModel instance = new CollectionsModel ();

    private HashMap<String,Collection> collectionsById = new HashMap<> ();
    private long lastUpdated = 0;

    public static CollectionsModel getInstance(){
        return instance;
    }

    private void updateTimestamp () {
        lastUpdated = System.currentTimeMillis ();
    }

    public synchronized void addCollections(List<Collection> collections){
        // A null list is ignored; an empty one still updates the timestamp.
        if(collections != null){

            for (Collection c: collections) {
                // A repeated id replaces the older instance.
                collectionsById.put (c.getId (), c);
            }

            updateTimestamp ();
        }
    }

    public synchronized void mergeCollections (CollectionsModelData collectionData) {

        if(collectionData.getTimestamp () != lastUpdated) {

            // Recorded before the list check, so a null list is also treated as merged until the
            // next add.
            collectionData.setTimestamp (lastUpdated);

            List<Collection> collections = collectionData.getCollections ();

            if(collections != null) {
                ListIterator<Collection> iter = collections.listIterator ();

                while (iter.hasNext ()) {
                    Collection collection = iter.next ();
                    String id = collection.getId ();

                    Collection cachedCollection = collectionsById.get (id);
                    if (cachedCollection != null) {
                        // Replaces the element in place, so the data object's list shares
                        // instances with the cache.
                        iter.set (cachedCollection);
                    }
                }
            }
        }

    }
}
