/*
 * Reads a boolean resource through the application object, which is set in its onCreate.
 */
package com.mivorio.dev691939.app752136;

/**
 * Switches read from resources.
 */
public class FeatureFlags {

    static boolean isWallpaperDisabled() {
        return MivorioApplication.getInstance().getResources().getBoolean(R.bool.wallpaper_disabled);
    }
}
