/*
 * Process-wide cache of activity types keyed by uuid, plus the time of its last change. Model data
 * objects carry the time they last synced, so applyCachedTypes swaps in cached instances only when
 * the cache has changed since then.
 */
package com.obnovo.hdwallpaper.model;

import com.obnovo.hdwallpaper.spirit.data.UserActivityType;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class UserActivityModel extends BaseModel<UserActivityModelData>
{
    private static final UserActivityModel instance = new UserActivityModel();

    public static UserActivityModel getInstance()
    {
        return instance;
    }

    private HashMap<String, UserActivityType> typesByKey = new HashMap<>();
    private long lastUpdated = 0;

    private void markUpdated()
    {
        lastUpdated = System.currentTimeMillis();
    }

    public synchronized void cacheTypes(List<UserActivityType> types)
    {
        if(types == null) {
            return;
        }

        for(UserActivityType type : types) {
            // A later type with the same uuid replaces the earlier one.
            typesByKey.put(type.getUuid(), type);
        }
        markUpdated();
    }

    public synchronized void applyCachedTypes(UserActivityModelData modelData)
    {
        if(modelData.getTimestamp() == lastUpdated) {
            return;
        }
        // Stamped before the null check, so a data object without a list is also treated as up to
        // date.
        modelData.setTimestamp(lastUpdated);

        List<UserActivityType> elements = modelData.getActivities();
        if(elements == null) {
            return;
        }

        ListIterator<UserActivityType> iter = elements.listIterator();
        String uuid;
        UserActivityType cached;

        while(iter.hasNext()) {
            uuid = iter.next().getUuid();
            cached = typesByKey.get(uuid);
            if(cached != null) {
                // Replaces in place, so list order and size stay the same.
                iter.set(cached);
            }
        }
    }
}
