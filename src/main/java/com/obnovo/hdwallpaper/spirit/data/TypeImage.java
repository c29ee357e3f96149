/*
 * Background data used as a CollectionType and tagged with the type name "image".
 */
package com.obnovo.hdwallpaper.spirit.data;

public final class TypeImage extends Background implements CollectionType {

    //  Type Methods  //

    @Override
    public String getType() {
        return "image";
    }
}
