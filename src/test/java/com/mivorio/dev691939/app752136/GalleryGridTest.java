/*
 * Runs each grid screen in Robolectric, once for every parameter row. Each row pairs the grid
 * class with its photo screen class and the asset path of its second photo. Every test opens the
 * grid through open(), which drains the main looper so the cells are laid out. The tests then
 * check thumbnail loading, the dropping of stale loads, taps, the banner container and Up
 * navigation. Image state is reset before each test.
 */
package com.mivorio.dev691939.app752136;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collection;

/**
 * The two grid screens, run as a user runs them.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryGridTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // Each row holds the grid screen, the photo screen it opens, and the asset path of the
        // photo at position 1.
        return Arrays.asList(new Object[][] {
                {Gallery130443.class, Gallery130443_Content.class, "Gallery130443/gallery_752136_691939_130443/orange.jpg"},
                {Gallery130444.class, Gallery130444_Content.class, "Gallery130444/gallery_752136_691939_130444/blue.jpg"}});
    }

    private final Class<? extends MivorioActivity> gridClass;
    private final Class<?> photoClass;
    private final String secondPhoto;
    private MivorioActivity grid;
    private RecyclerView recycler;

    public GalleryGridTest(Class<? extends MivorioActivity> gridClass, Class<?> photoClass, String secondPhoto) {
        this.gridClass = gridClass;
        this.photoClass = photoClass;
        this.secondPhoto = secondPhoto;
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetImages();
    }

    private void open() {
        grid = Robolectric.setupActivity(gridClass);
        // Idling the main looper lets the posted layout and load callbacks run before the recycler
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        recycler = grid.findViewById(R.id.recycler);
    }

    private ImageView thumbnail(int position) {
        // Indexes the cells now laid out, not adapter positions.
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void thumbnailsLoadFromTheAssetsIntoSpacedSquareCells() {
        open();
        // Each gallery has three photos, and all three cells are laid out at once.
        assertEquals(3, recycler.getChildCount());
        ImageView thumbnail = thumbnail(1);
        TestSupport.idleUntil(() -> thumbnail.getDrawable() != null);
        // The load callback clears the tag once the photo is set, so a null tag shows the load has
        // landed.
        assertNull(thumbnail.getTag());
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getConfig());
        assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
        // The 4 pixels come from GridSpacingDecoration on the test display.
        assertEquals(4, recycler.getLayoutManager().getLeftDecorationWidth(recycler.getChildAt(1)));
    }

    @Test
    public void cellReboundBeforeItsLoadEndsKeepsTheNewPhoto() {
        // Puts the second photo into the shared cache first, through a detached view. Rebinding
        // later then finds the photo cached and sets it at once.
        ImageView warm = new ImageView(Robolectric.setupActivity(StartActivity.class));
        warm.setTag(secondPhoto);
        ImageCache.getInstance(warm.getContext()).loadDrawable(secondPhoto, new ImageLoadCallback(warm, secondPhoto));
        TestSupport.idleUntil(() -> warm.getDrawable() != null);

        // Held loads end only when resumed, after the cell was bound to the cached second photo.
        Glide.with(warm.getContext().getApplicationContext()).pauseRequests();
        // Requests are paused, so cell 0's own load stays pending and its tag still names the
        // first photo.
        open();
        ImageView cell = thumbnail(0);
        String firstPhoto = (String) cell.getTag();
        RecyclerView.ViewHolder holder = recycler.getChildViewHolder(recycler.getChildAt(0));
        // Rebinding the same holder to position 1 takes the cached drawable right away and retags
        // the cell.
        recycler.getAdapter().onBindViewHolder(holder, 1);
        assertSame(warm.getDrawable(), cell.getDrawable());

        Glide.with(grid.getApplicationContext()).resumeRequests();
        ImageView late = new ImageView(grid);
        late.setTag(firstPhoto);
        // A fresh load of the first photo is waited on after requests resume. The cell must still
        // show the second photo, so the tag check in ImageLoadCallback dropped the late result.
        ImageCache.getInstance(grid).loadDrawable(firstPhoto, new ImageLoadCallback(late, firstPhoto));
        TestSupport.idleUntil(() -> late.getDrawable() != null);
        assertSame(warm.getDrawable(), cell.getDrawable());
    }

    @Test
    public void tapOpensThePhotoScreenAtThatPosition() {
        open();
        recycler.getChildAt(2).performClick();
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(photoClass.getName(), started.getComponent().getClassName());
        // The tapped position travels as the index_position extra, which the photo screens read.
        assertEquals(2, started.getIntExtra("index_position", -1));
        // CLEAR_TOP makes an instance of the photo screen already in the task come to the front.
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void bannerContainerStaysCollapsedAndIsReachedAgainOnLaunch() {
        open();
        View banner = grid.findViewById(R.id.contentAdLayout);
        // The ad container starts hidden.
        assertEquals(View.GONE, banner.getVisibility());
        banner.setVisibility(View.VISIBLE);
        // Tapping a cell hides the container again, even after something made it visible.
        recycler.getChildAt(0).performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void upOpensTheLauncherAndClosesTheScreen() {
        open();
        // Checks that the action bar shows the Up arrow.
        assertNotEquals(0, grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(shadowOf(grid).clickMenuItem(android.R.id.home));
        // onOptionsItemSelected starts the first parent class that loads, here the launcher, with
        // CLEAR_TOP, and then finishes the grid.
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(grid.isFinishing());
    }
}
