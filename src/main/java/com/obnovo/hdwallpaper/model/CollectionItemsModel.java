/*
 * Process-wide cache of CollectionType items keyed by element id, alongside the per-fragment
 * CollectionItemsModelData store inherited from BaseModel. addCollections inserts items and stamps
 * lastUpdated. mergeCollections then replaces a data object's items with the cached instances,
 * only when that object's stamp differs. Both methods are synchronized on the singleton.
 */
package com.obnovo.hdwallpaper.model;

import com.obnovo.hdwallpaper.spirit.data.CollectionType;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class CollectionItemsModel extends BaseModel<CollectionItemsModelData> {
    private static final CollectionItemsModel instance = new CollectionItemsModel ();

    private HashMap<String,CollectionType> itemsById = new HashMap<> ();
    private long lastUpdated = 0;

    public static CollectionItemsModel getInstance(){
        return instance;
    }

    private void updateTimestamp () {
        lastUpdated = System.currentTimeMillis ();
    }

    public synchronized void addCollections(List<CollectionType> collectionItems){
        // A null list changes nothing; an empty list still bumps the timestamp.
        if(collectionItems != null){

            for (CollectionType c: collectionItems) {
                // An item with an element id already present replaces the older instance.
                itemsById.put (c.getElementId (), c);
            }

            updateTimestamp ();
        }
    }

    public synchronized void mergeCollections (CollectionItemsModelData collectionData) {

        if(collectionData.getTimestamp () != lastUpdated) {

            // Marks the data object as merged before the list is checked, so a null list also
            // skips later merges until the cache changes.
            collectionData.setTimestamp (lastUpdated);

            List<CollectionType> collectionItems = collectionData.getCollections ();

            if(collectionItems != null) {
                ListIterator<CollectionType> iter = collectionItems.listIterator ();

                while (iter.hasNext ()) {
                    CollectionType collectionItem = iter.next ();
                    String id = collectionItem.getElementId ();

                    CollectionType cachedCollectionItem = itemsById.get (id);
                    if (cachedCollectionItem != null) {
                        // Swaps the item in place in the data object's own list.
                        iter.set (cachedCollectionItem);
                    }
                }
            }
        }

    }
}
