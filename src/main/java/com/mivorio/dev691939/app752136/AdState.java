package com.mivorio.dev691939.app752136;

/**
 * When InterstitialHelperBase runs the action it was handed, relative to the ad.
 */
public class AdState {
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_CLOSE = 2;
    public static final int RUN_ON_CLOSE_OR_FAILURE = 3;
}
