package com.mivorio.dev691939.app752136;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the banner ad network. There is no ad network here, so every banner container
 * stays empty and collapsed; refreshBanners goes over the containers it has been handed again.
 */
public class AdBannerLoader {

    private static final Set<LinearLayout> containers =
            Collections.newSetFromMap(new WeakHashMap<LinearLayout, Boolean>());

    static void loadBanner(Activity activity, LinearLayout container) {
        loadBanner(activity, container, null);
    }

    static void loadBanner(Activity activity, LinearLayout container, AdConfig.AdPosition position) {
        if (container == null) {
            return;
        }
        containers.add(container);
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    static void refreshBanners() {
        for (LinearLayout container : new ArrayList<>(containers)) {
            loadBanner(null, container);
        }
    }
}
