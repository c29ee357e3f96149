/*
 * Feeds data tagged "feeds", the name Type dispatches to this class.
 */
package com.obnovo.hdwallpaper.spirit.data;

public final class TypeFeeds extends Feeds implements Type {

    //  Type Methods  //

    @Override
    public String getType() {
        return "feeds";
    }
}
