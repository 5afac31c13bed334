package com.mivorio.dev691939.app752136;

import android.app.Activity;

/**
 * Stand-in for the interstitial ad network. It never has an ad, so showOrRun runs every action
 * at once.
 */
public class InterstitialHelper extends InterstitialHelperBase {

    @Override
    protected int getAdState() {
        return AdState.RUN_ON_CLOSE_OR_FAILURE;
    }

    @Override
    protected boolean canShow(Activity activity) {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean hasAd() {
        return false;
    }

    @Override
    protected void loadAd() {
        handleFailure();
    }
}
