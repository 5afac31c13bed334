/*
 * Checks the pieces the screens share, each on a fresh plain Activity under Robolectric: the grid
 * that changes its column count after layout, the views that record the texture size limits on
 * their first hardware draw, the image cache and its callback, the interstitial helper's run-once
 * timing for each ad state, the audio pause receiver, and the Glide module found in the manifest.
 * Tests that change the static texture limits or the image singletons depend on setUp putting them
 * back first.
 */
package com.mivorio.dev691939.app752136;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The parts the screens share: grid columns, texture limits, the image cache, the interstitial
 * states, the audio receiver and the Glide module.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

    /**
     * The same path is the view's tag and the cache key, so the callback and the second lookup
     * refer to one entry.
     */
    private static final String PHOTO = "Gallery130443/gallery_752136_691939_130443/red.jpg";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The cache and Glide keep static state from earlier tests, so they are emptied before
        // each test.
        TestSupport.resetImages();
        // The limits are static and some tests lower or raise them, so each test starts at 2048 by
        // 2048; the software draw check below expects exactly this value.
        TextureLimits.maxBitmapWidth = 2048;
        TextureLimits.maxBitmapHeight = 2048;
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** A grid of the given width, two columns as its baseline, before and after layout. */
    private void assertColumns(int width, int afterLayout) {
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        recycler.setLayoutManager(manager);
        FrameLayout root = new FrameLayout(activity);
        root.addView(recycler, new FrameLayout.LayoutParams(width, 100));
        activity.setContentView(root);
        assertEquals(2, manager.getSpanCount());
        // The count stays at the baseline until the main looper runs the layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(afterLayout, manager.getSpanCount());
        // Attached again, the grid counts from its baseline, not from the count it applied.
        root.removeView(recycler);
        root.addView(recycler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(afterLayout, manager.getSpanCount());
    }

    @Test
    @Config(qualifiers = "w1080dp-h720dp-mdpi")
    public void largeScreenGridTakesTheColumnCountNearestTheBaselineWidth() {
        // The worked example: screen 1080, baseline 2, view 1600 gives 3.
        assertColumns(1600, 3);
    }

    @Test
    public void smallScreenGridKeepsTheBaseline() {
        // Under the default qualifiers the same 1600-wide view stays at two columns, so the change
        // only happens on a wide screen.
        assertColumns(1600, 2);
    }

    /**
     * Reports hardware acceleration with a width limit and a height limit that differ, so the test
     * can tell which field each one lands in.
     */
    private static class HardwareCanvas extends Canvas {
        @Override
        public boolean isHardwareAccelerated() {
            return true;
        }

        @Override
        public int getMaximumBitmapWidth() {
            return 4096;
        }

        @Override
        public int getMaximumBitmapHeight() {
            return 8192;
        }
    }

    @Test
    public void firstHardwareDrawRecordsTheTextureLimitsAndDrawingStops() {
        MaxTextureSizeLinearLayout software = new MaxTextureSizeLinearLayout(activity, null);
        // A plain Canvas leaves the limits at the setUp value, yet the view still turns drawing
        // off.
        software.onDraw(new Canvas());
        assertEquals(2048, TextureLimits.maxBitmapWidth);
        assertTrue(software.willNotDraw());

        MaxTextureSizeLinearLayout hardware = new MaxTextureSizeLinearLayout(activity, null);
        // A new view still draws, so the earlier view turning its drawing off did not affect it.
        assertFalse(hardware.willNotDraw());
        hardware.onDraw(new HardwareCanvas());
        assertEquals(4096, TextureLimits.maxBitmapWidth);
        assertEquals(8192, TextureLimits.maxBitmapHeight);
        assertTrue(hardware.willNotDraw());
    }

    private BitmapDrawable load() {
        ImageView view = new ImageView(activity);
        view.setTag(PHOTO);
        // A first load returns null and hands the drawable to the callback later, and the test
        // waits on the looper until the view shows it.
        assertNull(ImageCache.getInstance(activity).loadDrawable(PHOTO, new ImageLoadCallback(view, PHOTO)));
        TestSupport.idleUntil(() -> view.getDrawable() != null);
        return (BitmapDrawable) view.getDrawable();
    }

    @Test
    public void imageCacheAnswersALoadedPhotoAtOnce() {
        BitmapDrawable loaded = load();
        // A repeat request returns the same drawable instance at once, with no callback needed.
        assertSame(loaded, ImageCache.getInstance(activity).loadDrawable(PHOTO, null));
    }

    @Test
    public void imageCacheLoadsStayWithinTheTextureLimits() {
        TextureLimits.maxBitmapWidth = 64;
        TextureLimits.maxBitmapHeight = 64;
        // With 64 by 64 limits the decoded bitmap must come out narrower than 320 pixels.
        assertTrue(load().getBitmap().getWidth() < 320);
    }

    /** The stand-in's helper, given an ad and a state. */
    private static class AdHelper extends InterstitialHelper {
        /**
         * Set by each test before it calls showOrRun.
         */
        int state;
        boolean ad = true;

        @Override
        protected int getAdState() {
            return state;
        }

        @Override
        protected boolean hasAd() {
            return ad;
        }
    }

    @Test
    public void eachAdStateRunsTheActionOnceAtItsMoment() {
        // Runs counted after showOrRun, then a failure, then a dismiss.
        int[][] expected = {
                {AdState.RUN_BEFORE_SHOW, 1, 1, 1},
                {AdState.RUN_AFTER_SHOW, 1, 1, 1},
                {AdState.RUN_ON_CLOSE, 0, 0, 1},
                {AdState.RUN_ON_CLOSE_OR_FAILURE, 0, 1, 1}};
        for (int[] row : expected) {
            AdHelper helper = new AdHelper();
            helper.state = row[0];
            int[] runs = {0};
            // When an ad is present, showOrRun returns true whatever the state.
            assertTrue(helper.showOrRun(() -> runs[0]++));
            assertEquals(row[1], runs[0]);
            helper.handleFailure();
            assertEquals(row[2], runs[0]);
            helper.handleDismiss();
            // The second dismiss checks that the action never runs a second time.
            helper.handleDismiss();
            assertEquals(row[3], runs[0]);
        }

        AdHelper noAd = new AdHelper();
        noAd.ad = false;
        noAd.state = AdState.RUN_ON_CLOSE;
        LinearLayout banner = new LinearLayout(activity);
        // Registering the banner and then making it visible shows that the GONE checked below
        // comes from showOrRun, not from loadBanner.
        AdBannerLoader.loadBanner(activity, banner);
        banner.setVisibility(View.VISIBLE);
        int[] runs = {0};
        // With no ad, showOrRun returns false and runs the action exactly once, right away,
        // whatever the state.
        assertFalse(noAd.showOrRun(() -> runs[0]++));
        assertEquals(1, runs[0]);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void audioReceiverKeepsTheItemOnlyForAnAwaitedPause() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The action and the extra name are both empty strings, and the extra carries the Paused
        // state's name.
        Intent paused = new Intent("").putExtra("", AudioService.AudioState.Paused.name());
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.lastAudioItem = earlier;

        // The receiver is not waiting for a pause, so the item stays the same.
        InterstitialHelperBase.audioPaused = false;
        receiver.onReceive(activity, paused);
        assertSame(earlier, InterstitialHelperBase.lastAudioItem);

        InterstitialHelperBase.audioPaused = true;
        // An intent with a different action leaves the waiting flag set.
        receiver.onReceive(activity, new Intent("other"));
        assertTrue(InterstitialHelperBase.audioPaused);

        receiver.onReceive(activity, paused);
        assertFalse(InterstitialHelperBase.audioPaused);
        // The state and the item share one (empty) extra name, so the item read is what the state
        // left there: none.
        assertNull(InterstitialHelperBase.lastAudioItem);
    }

    @Test
    public void glideFindsTheModuleInTheManifest() {
        // The parser reads the module entries declared in the test application's manifest, and
        // exactly one is expected.
        List<GlideModule> modules = new ManifestParser(activity).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);
    }
}
