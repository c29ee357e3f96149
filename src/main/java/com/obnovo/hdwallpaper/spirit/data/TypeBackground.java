/*
 * Background data tagged "background", the name Type dispatches to this class.
 */
package com.obnovo.hdwallpaper.spirit.data;

public final class TypeBackground extends Background implements Type {

    //  Type Methods  //

    @Override
    public String getType() {
        return "background";
    }
}
