/*
 * Carries a list position and, set later, a gallery as one event object; both are plain fields
 * with no checks, and the gallery stays null until set.
 */
package com.obnovo.hdwallpaper.gallery;

import com.obnovo.hdwallpaper.spirit.data.Gallery;

public class BusGalleryEvent
{
    private int position;
    private Gallery gallery;

    public BusGalleryEvent()
    {
    }

    public int getPosition() {
        return position;
    }

    public Gallery getGallery() {
        return gallery;
    }

    public BusGalleryEvent(int position)
    {
        this.position = position;
    }

    public void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }
}
