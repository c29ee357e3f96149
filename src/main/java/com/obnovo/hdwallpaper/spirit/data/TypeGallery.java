/*
 * Gallery data tagged "gallery", the name Type dispatches here, usable as a CollectionType.
 */
package com.obnovo.hdwallpaper.spirit.data;

public final class TypeGallery extends Gallery implements CollectionType {

    //  Type Methods  //

    @Override
    public String getType() {
        return "gallery";
    }
}
