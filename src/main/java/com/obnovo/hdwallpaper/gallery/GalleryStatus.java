/*
 * Keeps one loaded flag and one Gallery in static fields shared by every caller. set replaces
 * both, and clear resets them to false and null.
 */
package com.obnovo.hdwallpaper.gallery;

import com.obnovo.hdwallpaper.spirit.data.Gallery;

public class GalleryStatus {

  private static boolean loaded = false;
  private static Gallery gallery;

  public static void set(boolean loaded, Gallery gallery) {
    GalleryStatus.loaded = loaded;
    GalleryStatus.gallery = gallery;
  }

  public static boolean isLoaded() {
    return loaded;
  }

  public static Gallery getGallery() {
    return gallery;
  }

  public static void clear() {
    loaded = false;
    gallery = null;
  }
}
