/*
 * Starts the launcher and, for each of the two galleries in turn, checks the list row's title,
 * taps it, checks which activity the tap starts, and builds that gallery from the started intent.
 * The gallery's grid must then hold and lay out three cells, and its action bar must show the same
 * title as the row.
 */
package com.mivorio.dev691939.app752136;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The launcher lists both galleries; tapping one opens its grid, one cell a photo.
 * Run alone it shows the app starting: mvn -B test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensEachGalleryWithOneCellPerPhoto() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        ListView list = start.getListView();
        Class<?>[] galleries = {Gallery130443.class, Gallery130444.class};
        String[] titles = {"Warm Colours", "Cool Colours"};
        for (int i = 0; i < galleries.length; i++) {
            // The list's rows are created again on each pass, so that getChildAt returns the row
            // at that position.
            shadowOf(list).populateItems();
            assertEquals(titles[i], ((TextView) list.getChildAt(i)).getText().toString());
            shadowOf(list).performItemClick(i);
            // Each tap queues one start intent, and taking it here leaves the queue empty for the
            // next tap.
            Intent started = shadowOf(start).getNextStartedActivity();
            assertEquals(galleries[i].getName(), started.getComponent().getClassName());

            // The gallery is built from the launcher's own intent, so it gets whatever extras the
            // tap added.
            MivorioActivity gallery = (MivorioActivity) Robolectric
                    .buildActivity(galleries[i].asSubclass(MivorioActivity.class), started).setup().get();
            RecyclerView grid = gallery.findViewById(R.id.recycler);
            assertEquals(3, grid.getAdapter().getItemCount());
            // All three cells are laid out as children, not just counted by the adapter.
            assertEquals(3, grid.getChildCount());
            assertEquals(titles[i], gallery.getSupportActionBar().getTitle().toString());
        }
    }
}
