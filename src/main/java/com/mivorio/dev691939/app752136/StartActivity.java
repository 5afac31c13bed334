/*
 * Shows a plain list of the two gallery titles and starts the gallery screen that matches the
 * tapped row.
 */
package com.mivorio.dev691939.app752136;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen: lists the galleries and opens the one tapped.
 */
public class StartActivity extends ListActivity {

    /**
     * Keep this order the same as the title array in onCreate, because the row position indexes
     * this array directly.
     */
    private static final Class<?>[] GALLERIES = {Gallery130443.class, Gallery130444.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[] {
                getString(R.string.Gallery130443_activity_title),
                getString(R.string.Gallery130444_activity_title)}));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // The position is the row index, 0 or 1, and picks the gallery class at that same index.
        startActivity(new Intent(this, GALLERIES[position]));
    }
}
