/*
 * Backgrounds data tagged "backgrounds", the name Type dispatches to this class.
 */
package com.obnovo.hdwallpaper.spirit.data;

public final class TypeBackgrounds extends Backgrounds implements Type {

    //  Type Methods  //

    @Override
    public String getType() {
        return "backgrounds";
    }
}
