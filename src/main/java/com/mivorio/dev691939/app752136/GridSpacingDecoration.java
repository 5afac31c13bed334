/*
 * Gives every grid cell the same margin on all four sides. The dp value is converted to pixels
 * once, when the decoration is built.
 */
package com.mivorio.dev691939.app752136;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the same space, given in dp, around every grid cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingDecoration(Context context, float dp) {
        // The cast drops the fraction. For example, 2dp at density 2 gives 4 pixels, so two
        // neighbouring cells sit 8 pixels apart.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
