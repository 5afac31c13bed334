package com.mivorio.dev691939.app752136;

/**
 * The largest bitmap the screen can draw; MaxTextureSizeLinearLayout measures it on its first
 * hardware draw, and ImageCache keeps its loads within it.
 */
public class TextureLimits {
    static int maxBitmapWidth = 2048;
    static int maxBitmapHeight = 2048;
}
