/*
 * Event holding one UserActivityType. The no-argument constructor leaves it null, so callers of
 * getActivityType must handle null.
 */
package com.obnovo.hdwallpaper.gcm;

import com.obnovo.hdwallpaper.spirit.data.UserActivityType;

public class BusGcm {

    private UserActivityType activityType;

    public BusGcm() {
    }

    public BusGcm(UserActivityType activityType) {
        this.activityType = activityType;
    }

    public UserActivityType getActivityType() {
        return activityType;
    }
}
