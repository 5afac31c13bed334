package com.mivorio.dev691939.app752136;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Screen and installed-app facts the screens ask for.
 */
public class DeviceUtils {

    /**
     * Large screens, 600dp and up on their shorter side, adapt their column count.
     */
    static boolean useAdaptiveColumns(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * True when some app takes an image through the "set as" action.
     */
    static boolean prefersWallpaperChooser() {
        return isAnswered(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when a wallpaper picker is installed.
     */
    static boolean hasWallpaperFallback() {
        return isAnswered(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Opens the wallpaper picker itself: this runs when no chooser could be started.
     */
    static void openWallpaperFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isAnswered(Intent intent) {
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
