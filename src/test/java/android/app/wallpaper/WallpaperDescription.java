package android.app.wallpaper;

/**
 * Test class path only. Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 type in
 * its method signatures, and Robolectric lists those methods the first time WallpaperManager is
 * used; the SDK 35 jar has no such class, so without this empty one every WallpaperManager call in
 * a test fails.
 */
public final class WallpaperDescription {
}
