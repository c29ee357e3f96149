/*
 * Feed data that reports the fixed type name "feed" through getType.
 */
package com.obnovo.hdwallpaper.spirit.data;

public final class TypeFeed extends Feed implements Type {

    //  Type Methods  //

    @Override
    public String getType() {
        return "feed";
    }
}
