/*
 * Categories data tagged "categories", the name Type dispatches to this class.
 */
package com.obnovo.hdwallpaper.spirit.data;

public final class TypeCategories extends Categories implements Type {

    //  Type Methods  //

    @Override
    public String getType() {
        return "categories";
    }
}
