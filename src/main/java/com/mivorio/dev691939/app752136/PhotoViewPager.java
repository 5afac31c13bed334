package com.mivorio.dev691939.app752136;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo screens' pager.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Cleared by the screens when a page is selected.
     */
    public Object e;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
