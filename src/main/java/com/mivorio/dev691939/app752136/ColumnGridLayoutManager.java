package com.mivorio.dev691939.app752136;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid manager whose column count grows with the view width, so items stay near the width the
 * baseline count gives on the full screen.
 */
public class ColumnGridLayoutManager extends GridLayoutManager
{
	/*
	 * Stores a reference to the recycler view we're attached to, since it isn't
	 * yet available by the time we called our constructor
	 */
	protected WeakReference<RecyclerView> recyclerViewRef;
	/**
	 * The baseline number of items to display in a row. We store it locally so we can
	 * change span count dynamically while running
	 */
	protected int spanCount;

	public ColumnGridLayoutManager(Context context, int columns)
	{
		super(context, columns);
		// An empty reference makes get() return null before attach, so calculations fall back to
		// the baseline count.
		recyclerViewRef = new WeakReference<>(null);
	}

	/**
	 * Calculates the span count we want to try to apply
	 *
	 * @param columns - the number of columns the grid should have as a baseline
	 *
	 * @return the number of items per row the grid should be adjusted to
	 * account for it's size
	 */
	@SuppressWarnings("ConstantConditions")
	protected final int calculateSpanCount(final int columns)
	{
		final RecyclerView rv = recyclerViewRef.get();
		if (rv != null) {
			// A width of 0 means the view has not been laid out; the baseline is returned now and
			// a listener recalculates after layout.
			if (rv.getWidth() == 0) {
				// Wait until we have a size before attempting to adjust
				final ViewTreeObserver vto = rv.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new SpanRecalculator(rv));
			} else {
				if (DeviceUtils.useAdaptiveColumns(rv.getContext())) {
					// Target width of a single item for the baseline column count
					final int targetItemWidth = DeviceUtils.getScreenWidth(rv.getContext()) / columns;
					int items = columns;
					int previousDiff = Integer.MAX_VALUE;
					int bestDiff = Integer.MAX_VALUE;
					// Tries columns to columns+8, keeps the count whose item width is nearest the
					// target, and stops once the gap grows. Example: screen 1080, columns 2,
					// target 540, view 1600: 2 gives 800 (gap 260), 3 gives 533 (gap 7), 4 gives
					// 400 (gap 140), so 3.
					for (int i = 0; i < 9; i++) {
						// Width per item with this many columns
						final int itemWidth = rv.getWidth() / (columns + i);
						final int diff = Math.abs(itemWidth - targetItemWidth);
						if (diff < bestDiff) {
							bestDiff = diff;
							items = columns + i;
						} else if (diff > previousDiff) {
							break;
						}
						previousDiff = diff;
					}
					return items;
				}
			}
		}
		return columns;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public void onAttachedToWindow(RecyclerView rv)
	{
		super.onAttachedToWindow(rv);
		// The reference must be set before calculating, or the baseline comes back unchanged.
		recyclerViewRef = new WeakReference<>(rv);
		super.setSpanCount(calculateSpanCount(spanCount));
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler)
	{
		super.onDetachedFromWindow(view, recycler);
		recyclerViewRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(int columns)
	{
		super.setSpanCount(columns);
		// A count set from outside becomes the baseline; adaptive counts are applied through
		// super.setSpanCount and leave it unchanged.
		spanCount = columns;
	}

	/**
	 * Used to recalculate our span count after the recycler view is drawn.
	 */
	@SuppressWarnings("ConstantConditions")
	protected final class SpanRecalculator implements ViewTreeObserver.OnGlobalLayoutListener
	{
		private RecyclerView recyclerView;

		public SpanRecalculator(RecyclerView rv)
		{
			this.recyclerView = rv;
		}

		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout()
		{
			// The listener removes itself first, so it runs once per registration even though
			// setSpanCount triggers another layout.
			// Version-appropriate listener removal
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(spanCount));
		}
	}
}
