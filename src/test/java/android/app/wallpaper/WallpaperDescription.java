package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this class, which Android 15 (SDK 35) does
 * not have yet; without it WallpaperManager cannot load in the tests. Nothing uses it.
 */
public final class WallpaperDescription {
}
