package com.obnovo.hdwallpaper.view.tooltip;

import android.view.View;

/**
 * The dimmed layer a guide draws over the screen, with the hole that leaves its target in sight.
 */
public class Overlay {
    public int backgroundColor = 0xCC000000;
    public Style style = Style.Circle;
    // -1 lets the layout take the radius from the target's size.
    public int holeRadius = -1;
    public boolean disableClick;
    public boolean disableClickThroughHole;
    public View.OnClickListener onClickListener;

    public enum Style {
        Circle, Rectangle, NoHole
    }

    public Overlay setStyle(Style style) {
        this.style = style;
        return this;
    }

    public Overlay setRadius(int holeRadius) {
        this.holeRadius = holeRadius;
        return this;
    }
}
