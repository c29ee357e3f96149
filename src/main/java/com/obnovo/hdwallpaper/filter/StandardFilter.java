/*
 * Stores the name and three asset paths that configure a standard filter; the package-private
 * setters limit configuration to this package, and getName feeds Filter's name-based equality.
 */
package com.obnovo.hdwallpaper.filter;

public abstract class StandardFilter extends Filter {
    protected String name;
    protected String textureFile;
    protected String overlayFile;
    protected String curveFile;

    @Override
    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    void setTextureFile(String textureFile) {
        this.textureFile = textureFile;
    }

    void setOverlayFile(String overlayFile) {
        this.overlayFile = overlayFile;
    }

    void setCurveFile(String curveFile) {
        this.curveFile = curveFile;
    }
}
