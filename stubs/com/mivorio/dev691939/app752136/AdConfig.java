package com.mivorio.dev691939.app752136;

/**
 * Stand-in for the banner ad network's settings: only the placement the screens name.
 */
public class AdConfig {
    public enum AdPosition {
        CONTENT
    }
}
