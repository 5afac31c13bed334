package com.mivorio.dev691939.app752136;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads photos from the assets through Glide and keeps the results in memory, one cache for the
 * whole app.
 */
public class ImageCache {

    private static ImageCache instance;

    private final Context context;
    /**
     * Sized in kilobytes: an eighth of the memory the app may use.
     */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount() / 1024;
                }
            };

    private ImageCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once. Otherwise returns null, and the callback gets the
     * drawable on the main thread once it is loaded.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = drawables.get(assetPath);
        if (cached != null) {
            return cached;
        }
        Glide.with(context).load("file:///android_asset/" + assetPath).asBitmap()
                .into(new SimpleTarget<Bitmap>(TextureLimits.maxBitmapWidth, TextureLimits.maxBitmapHeight) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        drawables.put(assetPath, drawable);
                        callback.onImageLoaded(drawable);
                    }
                });
        return null;
    }
}
