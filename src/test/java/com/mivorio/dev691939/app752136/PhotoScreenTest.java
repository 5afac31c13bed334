/*
 * Runs each photo screen once for every parameter row. Each row gives the screen's three page
 * titles and the caption of the page at position 1. open() builds the activity through an
 * ActivityController, kept so tests can recreate it, and drains the main looper; openAt() adds the
 * index_position extra. Page views come from the PhotoViewerFragment instances the pager adapter
 * returns. The tests cover paging, toggling captions, recreation, the long-press menu and keeping
 * captions in step.
 */
package com.mivorio.dev691939.app752136;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collection;

/**
 * The two photo screens: pager, captions and menus.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoScreenTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // Titles are in pager order, and the caption belongs to index 1.
        return Arrays.asList(new Object[][] {
                {Gallery130443_Content.class, new String[] {"Red", "Orange", "Yellow"}, "A plain orange photo."},
                {Gallery130444_Content.class, new String[] {"Green", "Blue", "Violet"}, "A plain blue photo."}});
    }

    private final Class<? extends MivorioActivity> screenClass;
    private final String[] titles;
    private final String secondCaption;
    private ActivityController<? extends MivorioActivity> controller;

    public PhotoScreenTest(Class<? extends MivorioActivity> screenClass, String[] titles, String secondCaption) {
        this.screenClass = screenClass;
        this.titles = titles;
        this.secondCaption = secondCaption;
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetImages();
    }

    private MivorioActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the pager and the
        // options menu exist when it returns.
        controller = Robolectric.buildActivity(screenClass, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private MivorioActivity openAt(int position) {
        // The photo screens read this extra as the page to start on.
        return open(new Intent(RuntimeEnvironment.getApplication(), screenClass).putExtra("index_position", position));
    }

    private ViewPager pager() {
        return controller.get().findViewById(R.id.pager);
    }

    /** A live page's view. */
    private View page(int position) {
        ViewPager pager = pager();
        return ((PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    private String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private boolean captionShown(int position) {
        // Only VISIBLE counts as shown; the GONE set by setCaptionsVisible(false) reads as hidden.
        return page(position).findViewById(R.id.caption_area).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensAtTheGivenPhotoAndSwipesToTheNext() {
        openAt(1);
        // Opening at 1 puts the pager on the second page.
        assertEquals(1, pager().getCurrentItem());
        View page = page(1);
        assertEquals(titles[1], text(page, R.id.title));
        assertEquals(secondCaption, text(page, R.id.caption));
        ImageView photo = page.findViewById(R.id.photo);
        // Waits for the photo to arrive through the image cache callback.
        TestSupport.idleUntil(() -> photo.getDrawable() != null);

        // Moves to the last page; idling lets the pager build it.
        pager().setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(titles[2], text(page(2), R.id.title));

        // With no index extra, the screen starts at the first page.
        open(new Intent(RuntimeEnvironment.getApplication(), screenClass));
        assertEquals(0, pager().getCurrentItem());
        assertEquals(titles[0], text(page(0), R.id.title));
    }

    @Test
    public void captionsItemHidesEveryLivePageAndShowsThemAgain() {
        MivorioActivity screen = openAt(0);
        // The captions item toggles every live page. Pages 0 and 1 are both alive after opening at
        // 0, because a ViewPager keeps one neighbour on each side by default.
        shadowOf(screen).clickMenuItem(R.id.captions);
        assertEquals(false, captionShown(0));
        assertEquals(false, captionShown(1));
        shadowOf(screen).clickMenuItem(R.id.captions);
        assertEquals(true, captionShown(0));
        assertEquals(true, captionShown(1));
    }

    @Test
    public void hiddenCaptionsAndPagesSurviveRecreation() {
        // Hides the captions on a screen opened at page 1, then recreates that screen.
        shadowOf(openAt(1)).clickMenuItem(R.id.captions);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The hidden state comes back from each fragment's arguments, which setCaptionsVisible
        // updates, for page 2 as well as the current page.
        assertEquals(false, captionShown(1));
        assertEquals(false, captionShown(2));
        View page = page(1);
        assertEquals(titles[1], text(page, R.id.title));
        assertEquals(secondCaption, text(page, R.id.caption));
        ImageView photo = page.findViewById(R.id.photo);
        // The photo loads again after recreation, because the fragment falls back to the shared
        // ImageCache when it was given none.
        TestSupport.idleUntil(() -> photo.getDrawable() != null);
    }

    @Test
    public void longPressOnThePhotoOpensTheShareAndWallpaperMenu() {
        MivorioActivity screen = openAt(1);
        View photo = page(1).findViewById(R.id.photo);

        // The long press opens the context menu that PhotoViewerFragment registered. Robolectric
        // shows it as an alert dialog, and item 1 is share.
        photo.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        photo.performLongClick();
        // Item 0 sets the wallpaper. The storage permission was not granted, so the screen asks
        // for it first.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void pagingKeepsCaptionsInStep() {
        MivorioActivity screen = openAt(0);
        // Hides the captions, then forces page 1 back to visible, so page 1 disagrees with the
        // screen's state.
        shadowOf(screen).clickMenuItem(R.id.captions);
        // A page that fell out of step is put back when the pager reaches it.
        ((PhotoViewerFragment) pager().getAdapter().instantiateItem(pager(), 1)).setCaptionsVisible(true, false);
        pager().setCurrentItem(1, false);
        // Selecting page 1 puts its caption back to hidden.
        assertEquals(false, captionShown(1));
        pager().setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 2, built while paging, starts with its caption hidden as well.
        assertEquals(false, captionShown(2));
    }
}
