package com.mivorio.dev691939.app752136;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

/**
 * Glide module applied to every image load in the app.
 */
public class GlideConfiguration implements a {
    @Override
    public final void a(f_2 builder) {
        // Prefers 32-bit ARGB_8888 bitmaps, trading memory for colour quality.
        builder.g = com.bumptech.glide.load.a_2.PREFER_ARGB_8888;
    }
}
