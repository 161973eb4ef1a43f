package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's WallpaperManager shadow keeps fields of this Android 16
 * type, which the SDK 35 jar lacks; without it WallpaperManager cannot load under the tests.
 */
public final class WallpaperDescription {
}
