/*
 * An "ad" entry that holds no data; its element id is made fresh on each call.
 */
package com.obnovo.hdwallpaper.spirit.data;

public final class TypeAd implements CollectionType {

    //  Type Methods  //

    @Override
    public String getElementId() {
        // The current time in milliseconds as text, so calls made in different milliseconds give
        // different ids.
        return String.valueOf(System.currentTimeMillis());
    }

    @Override
    public String getType() {
        return "ad";
    }
}
