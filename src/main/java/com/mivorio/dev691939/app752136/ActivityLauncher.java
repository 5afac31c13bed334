package com.mivorio.dev691939.app752136;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens behind the interstitial ad, when one is shown.
 */
public class ActivityLauncher {

    private static final InterstitialHelperBase interstitialHelper = new InterstitialHelper();

    static void launch(final Activity activity, final Intent intent) {
        interstitialHelper.showOrRun(() -> activity.startActivity(intent));
    }
}
