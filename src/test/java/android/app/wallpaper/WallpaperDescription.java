// Test-only shim for the host: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
// class, which the SDK 35 jar lacks, so WallpaperManager can't load under it without this name.
package android.app.wallpaper;

/**
 * Has no members, because the shim only needs this fully qualified name to resolve.
 */
public final class WallpaperDescription {
}
